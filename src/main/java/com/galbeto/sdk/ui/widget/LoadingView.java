/*
 * Holds a ProgressBar centred in code and starts hidden; GONE keeps the hidden spinner out of
 * layout.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centred spinner that runs only in the loading state.
 */
public class LoadingView extends FrameLayout {

	private ProgressBar progress;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setLoadingState(false);
	}

	public void setLoadingState(boolean isLoading) {
		progress.setVisibility(isLoading ? VISIBLE : GONE);
	}
}
