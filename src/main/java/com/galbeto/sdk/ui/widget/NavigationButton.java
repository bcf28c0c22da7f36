/*
 * Button made of an icon, a label and a count badge, inflated from a layout set by attribute or
 * the default button_navigation. Constructors read attributes, inflate the layout, then get the
 * ResourceManager. initUI finds the child views and applies the icon, label, badge visibility and
 * text color. It runs from onFinishInflate for XML-built buttons and directly in the code-only
 * constructor. In the layout editor both the manager lookup and initUI are skipped.
 */
package com.galbeto.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.ResourceManager;

public class NavigationButton extends RelativeLayout {
	protected ImageView iconView;
	protected TextView titleView;
	protected TextView countView;

	protected int iconId;
	protected String label;
	protected int count;
	private int layoutId;
	private int textColor;

	/**
	 * Stays true unless the countVisible attribute turns it off; when false, setCount stores the
	 * value but leaves the badge untouched.
	 */
	protected boolean isCountVisible = true;

	protected ResourceManager resourceManager;

	public NavigationButton(Context context) {
		super(context);

		initLayout(context);
		initManagers();
		// Built in code, so no onFinishInflate follows.
		initUI();
	}

	public NavigationButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttrs(attrs);
		initLayout(context);
		initManagers();
	}

	@SuppressLint("NewApi")
	public NavigationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttrs(attrs);
		initLayout(context);
		initManagers();
	}

	private void readAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.NavigationButton);

		try {
			// -1 when absent; the checks use iconId > 0, so a missing icon hides the image view.
			iconId = a.getResourceId(R.styleable.NavigationButton_image, -1);
			label = a.getString(R.styleable.NavigationButton_label);
			isCountVisible = a.getBoolean(R.styleable.NavigationButton_countVisible, true);
			// Zero falls back to button_navigation in getLayoutId.
			layoutId = a.getResourceId(R.styleable.NavigationButton_layoutId, 0);
			// A color resource id, resolved to a color only in initUI.
			textColor = a.getResourceId(R.styleable.NavigationButton_textColor, 0);
		} finally {
			a.recycle();
		}
	}

	private void initLayout(Context context) {
		// Attaches the layout's children to this view; it must run before initUI looks them up.
		inflate(context, getLayoutId(), this);
	}

	protected int getLayoutId() {
		return layoutId != 0 ? layoutId : R.layout.button_navigation;
	}

	protected void initManagers() {
		// In the layout editor resourceManager stays null.
		if (!isInEditMode()) {
			DatingApplication app = (DatingApplication) getContext()
					.getApplicationContext();
			resourceManager = app.getResourceManager();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initUI();
	}

	protected void initUI() {
		// In edit mode the views stay null, so setters called there would fail.
		if (!isInEditMode()) {
			iconView = (ImageView) findViewById(R.id.navigation_button_image);
			titleView = (TextView) findViewById(R.id.navigation_button_label);
			countView = (TextView) findViewById(R.id.navigation_button_count);

			if (iconId > 0) {
				iconView.setImageResource(iconId);
			}

			setLabel(label);
			checkViewsVisibility();

			if (textColor != 0) {
				int color = getResources().getColor(textColor);

				titleView.setTextColor(color);
			}

		}
	}

	protected void setLabel(String label) {
		titleView.setText(label);
	}

	protected void checkViewsVisibility() {
		iconView.setVisibility(iconId > 0 ? VISIBLE : GONE);

		// Only zero hides the badge here, while setCount hides anything below 1.
		if (count == 0 || !isCountVisible) {
			countView.setVisibility(GONE);
		} else {
			countView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Values below 1 hide the badge, and values above 99 are stored and shown as 99, so 150
	 * displays "99".
	 */
	public void setCount(int count) {
		this.count = count;

		if (this.isCountVisible) {
			if (this.count < 1) {
				countView.setVisibility(GONE);
			} else {
				countView.setVisibility(VISIBLE);
			}

			if (this.count > 99) {
				this.count = 99;
			}

			countView.setText(String.valueOf(this.count));
		}
	}

	public void setTitle(int resourceId) {
		titleView.setText(resourceId);
	}

	public void hideLabel() {
		// GONE removes the label's space from the layout.
		titleView.setVisibility(GONE);
	}
}
