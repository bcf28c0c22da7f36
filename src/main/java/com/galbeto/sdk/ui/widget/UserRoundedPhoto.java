/*
 * Clips only the photo's image view to a circle in drawChild; other children, such as the online
 * marker, are drawn unclipped. init finds or creates the marker and sets the online icon, leaving
 * its visibility to subclasses.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galbeto.sdk.R;

/**
 * A user photo clipped to a circle, with an online marker that subclasses switch on.
 */
public class UserRoundedPhoto extends UserPhotoSection {

	protected View onlineStatus;
	private Path clip;

	public UserRoundedPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		if (!isInEditMode()) {
			onlineStatus = findStatusView();
			((ImageView) onlineStatus).setImageResource(R.drawable.ic_status_online);
		}
	}

	public void showUserPhoto(int drawableId) {
		getImageView().setImageResource(drawableId);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != getImageView()) {
			return super.drawChild(canvas, child, drawingTime);
		}
		// Created once and reset on each draw, so drawing a frame allocates no new Path.
		if (clip == null) {
			clip = new Path();
		}
		clip.reset();
		// The circle is centred in the child with a radius of half its shorter side: 100 x 80
		// gives a radius of 40.
		clip.addCircle(child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f,
				Math.min(child.getWidth(), child.getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from reaching the children drawn after the photo.
		canvas.save();
		canvas.clipPath(clip);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return result;
	}
}
