/*
 * A horizontal row for a user's badges. Both constructors call the init hook. In this class
 * bindData only hides the row when there is no user or no VCard.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galbeto.sdk.model.User;

/**
 * A row of a user's badges. Subclasses inflate the badges in init() and show them in bindData().
 */
public class UserProfileBadges extends LinearLayout {

	public UserProfileBadges(Context context) {
		super(context);
		init(context);
	}

	public UserProfileBadges(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * An override should call super to keep the horizontal orientation.
	 */
	protected void init(Context context) {
		setOrientation(HORIZONTAL);
	}

	public void bindData(User user) {
		setVisibility(user != null && user.getVCard() != null ? VISIBLE : GONE);
	}
}
