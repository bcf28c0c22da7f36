/*
 * Inflates a tab made of a title and a counter badge and exposes setters for both.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbeto.sdk.R;

public class TabView extends FrameLayout {

	private TextView titleView;

	private TextView counterView;

	public TabView(Context context) {
		super(context);

		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.tab_view_layout, this, true);
		titleView = (TextView) findViewById(R.id.tab_title);
		counterView = (TextView) findViewById(R.id.tab_counter);

	}

	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * The counter text is always set, but it is shown only for positive values; zero or a negative
	 * value hides it without keeping its space.
	 */
	public void setCounter(int value) {
		counterView.setText(String.valueOf(value));
		counterView.setVisibility(value > 0 ? VISIBLE : GONE);
	}

	public void setTitle(String title) {
		getTitleView().setText(title);
	}

	public void setTextAppearance(int textAppearanceResourceId) {
		getTitleView().setTextAppearance(getContext(), textAppearanceResourceId);
	}
}
