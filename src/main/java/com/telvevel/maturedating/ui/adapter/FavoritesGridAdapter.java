/*
 * Configures the favorites grid with no footer and with a small placeholder image, chosen by
 * gender, for each user's photo.
 */
package com.telvevel.maturedating.ui.adapter;

import android.content.Context;

import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.adapter.UsersGridAdapter;
import com.telvevel.maturedating.R;

import java.util.List;

public class FavoritesGridAdapter extends com.galbeto.sdk.ui.adapter.FavoritesGridAdapter {

	public FavoritesGridAdapter(Context context, List<User> users, int columnsCount) {
		super(context, users, columnsCount);
	}

	@Override
	protected boolean hasFooterView() {
		return false;
	}

	@Override
	protected void fillUserItem(UsersGridAdapter.ViewHolder holder, User user) {
		// The base filling runs first, and then the placeholder is set over it. Any gender other
		// than MALE, including an unset one, gets the female image.
		super.fillUserItem(holder, user);
		int progressIcon;
		Gender userGender = user.getVCard().getGender();

		progressIcon = userGender == Gender.MALE ? R.drawable.search_dummy_small_male : R.drawable.search_dummy_small_female;

		holder.photoSection.setProgressImage(progressIcon);
	}
}
