/*
 * Shows a user's photo in a search list cell, cropped to fill and starting in the normal state.
 * bindData looks for the photo first in the user's tag, then in the vCard, and otherwise requests
 * it by user. It stores what it found back in the tag, so binding the same user again skips the
 * lookup.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;

import tn.phoenix.api.data.Photo;

public class SearchListPhotoSection extends SquareUserPhotoSection {

	protected DatingApplication application;

	public SearchListPhotoSection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int getDefaultAttrsLayoutId() {
		return R.layout.section_user_photo_single;
	}

	@Override
	protected void init() {
		super.init();
		
		application = (DatingApplication) getContext().getApplicationContext();

		setScaleType(ImageView.ScaleType.CENTER_CROP);
		setCurrentStateNormal();

	}

	@Override
	public void bindData(User data) {
		// The loading state is entered only when a different user is bound.
		if (!data.equals(user)) {
			setCurrentStateLoading();
		}
		user = data;
		
		Photo photo = (Photo)data.getTag();
		if (photo == null) {
			photo = user.getVCard().getPhoto();
		}
		if (photo != null) {
			bindAvatar(photo);
		} else {
			requestUserPhoto(user);
		}
		data.setTag(photo);
		setOnlineStatus(user.getVCard().isOnline(), user.getVCard().isRecentlyOnline());
	}

}
