/*
 * Extends the search results grid in two ways: each cell's holder also keeps its badges view, and
 * each photo gets a small placeholder that matches the listed user's gender.
 */
package com.telvevel.maturedating.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.adapter.UsersGridAdapter;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.widget.UserProfileBadges;

import java.util.List;

public class SearchResultsGridAdapter extends com.galbeto.sdk.ui.adapter.SearchResultsGridAdapter {

	public SearchResultsGridAdapter(Context context, List<User> users, int columnsCount) {
		super(context, users, columnsCount);
	}

	@Override
	protected void initViewHolder(UsersGridAdapter.ViewHolder holder, View convertView) {
		super.initViewHolder(holder, convertView);
		// Stored after the base init, so the holder also carries the badges view from the cell
		// layout.
		holder.badges = (UserProfileBadges) convertView.findViewById(R.id.user_badges);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		UsersGridAdapter.ViewHolder holder = (UsersGridAdapter.ViewHolder) view.getTag();

		// Null items are skipped and keep whatever placeholder the cell already had. Any gender
		// other than MALE gets the female image.
		if (getItem(position) != null) {
			int progressIcon;

			progressIcon = getItem(position).getVCard().getGender() == Gender.MALE ? R.drawable.search_dummy_small_male : R.drawable.search_dummy_small_female;

			holder.photoSection.setProgressImage(progressIcon);
		}
		return view;
	}
}
