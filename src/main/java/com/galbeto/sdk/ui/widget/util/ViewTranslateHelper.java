package com.galbeto.sdk.ui.widget.util;

import android.view.View;

/**
 * Slides a view out of sight (by its own width, towards the direction's side) and back.
 */
public class ViewTranslateHelper {

	private static final int DURATION = 300;

	private final View view;
	private final ViewTranslateFactory.Direction direction;
	private boolean visible;

	ViewTranslateHelper(View view, ViewTranslateFactory.Direction direction, boolean hidden) {
		this.view = view;
		this.direction = direction;
		visible = !hidden;
		if (hidden) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isViewVisible() {
		return visible;
	}

	public void hideView() {
		visible = false;
		view.animate().cancel();
		if (view.getWidth() == 0) {
			view.setVisibility(View.INVISIBLE);
			return;
		}
		view.animate().translationX(direction.sign * view.getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!visible) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public void showView() {
		visible = true;
		view.animate().cancel();
		if (view.getVisibility() != View.VISIBLE) {
			view.setTranslationX(direction.sign * view.getWidth());
			view.setVisibility(View.VISIBLE);
		}
		view.animate().translationX(0).setDuration(DURATION).withEndAction(null);
	}
}
