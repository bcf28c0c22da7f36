/*
 * Keeps per-activity action bar title state and one hidden/shown flag for the photo pager
 * controls. initActivity must run for each activity before changeActionBarTitle does anything,
 * because titleContainer stays null until then. The toggle and reset methods share controlsHidden,
 * so after a reset the next toggle hides the controls again.
 */
package com.galbeto.sdk.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.ui.animation.ActionBarContainer;

/**
 * Animations shared by the screens: the action bar title change and the photo pager controls that
 * a tap on a photo hides and shows.
 */
public class AnimationManager {

	/**
	 * In milliseconds; used by the title fade-in and by both control fades.
	 */
	private static final int DURATION = 200;

	private ViewGroup titleContainer;
	private Activity activity;
	private int titleLayoutId;
	/**
	 * One flag covers every view passed in, so each toggle flips them all together; the views are
	 * expected to start out shown.
	 */
	private boolean controlsHidden;

	public void initActivity(ViewGroup actionBarRoot, Activity activity) {
		this.activity = activity;
		titleContainer = (ViewGroup) actionBarRoot.findViewById(R.id.action_bar_title_container);
		// Zero makes the next title change inflate into the new activity's container instead of
		// trusting the previous activity's layout id.
		titleLayoutId = 0;
	}

	/**
	 * Puts the screen's title layout in the action bar (when it differs from the one shown) and
	 * fades the new title in.
	 */
	public void changeActionBarTitle(ActionBarContainer container) {
		if (titleContainer == null) {
			return;
		}
		// A layout id of 0 keeps the layout already there, and the same id as before skips
		// re-inflating.
		if (container.getTitleViewLayoutId() != 0 && container.getTitleViewLayoutId() != titleLayoutId) {
			titleLayoutId = container.getTitleViewLayoutId();
			titleContainer.removeAllViews();
			LayoutInflater.from(activity).inflate(titleLayoutId, titleContainer, true);
		}
		TextView title = (TextView) titleContainer.findViewById(R.id.action_bar_title_text);
		// The fade runs only when the text actually changes, so a repeated title does not flash; a
		// missing text view or a null title leaves the text as it is.
		if (title != null && container.getTitle() != null && !container.getTitle().equals(title.getText().toString())) {
			title.setText(container.getTitle());
			title.setAlpha(0f);
			title.animate().alpha(1f).setDuration(DURATION);
		}
	}

	public void togglePhotoPagerControlsVisibility(View[] views) {
		controlsHidden = !controlsHidden;
		for (final View view : views) {
			if (view == null) {
				continue;
			}
			// Cancelling first stops any fade still running from the previous toggle before the
			// new one starts.
			view.animate().cancel();
			if (controlsHidden) {
				view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// INVISIBLE rather than GONE, so the hidden controls keep their space in
						// the layout.
						view.setVisibility(View.INVISIBLE);
					}
				});
			} else {
				view.setVisibility(View.VISIBLE);
				// The animator keeps its listener across animations, so it is cleared here;
				// otherwise the old fade-out listener would hide the view when this fade-in ends.
				view.animate().alpha(1f).setDuration(DURATION).setListener(null);
			}
		}
	}

	/**
	 * Shows the controls again at once (views may be null when nothing was toggled).
	 */
	public void resetPhotoPagerControlsVisibility(View[] views) {
		controlsHidden = false;
		if (views == null) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				view.animate().cancel();
				view.setAlpha(1f);
				view.setVisibility(View.VISIBLE);
			}
		}
	}
}
