/*
 * Renders search results as a sticky-header list. The headers are empty views, and the body rows
 * show a user's photo, actions, badges, name with age, city, online state and photo count.
 * getHeaderView tags its views with a marker string, and getView refuses to reuse them, inflating
 * a fresh row instead. Clicks on a row's photo go to the inherited user click listener.
 */
package com.telvevel.maturedating.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.widget.SearchListPhotoSection;
import com.galbeto.sdk.ui.widget.SearchListUserActionsSection;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.widget.UserProfileBadges;

import java.util.List;

public class StickySearchListAdapter extends com.galbeto.sdk.ui.adapter.StickySearchListAdapter {

	/**
	 * Caches a body row's child views and is stored as that row's tag.
	 */
	class ViewHolder {
		SearchListPhotoSection photoSection;
		SearchListUserActionsSection userActions;
		UserProfileBadges badges;
		TextView userNameAge;
		TextView userLocation;
		TextView photoCount;
	}

	protected View.OnClickListener userPhotoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			User user = ((SearchListPhotoSection) v).getUser();
			// Clicks without a bound user or without a listener are ignored.
			if (user != null && userClickListener != null) {
				userClickListener.onUserClick(user);
			}
		}
	};

	public StickySearchListAdapter(Context context, List<User> users) {
		super(context, users);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A bare View serves as the header, so the sections have no visible header content.
			convertView = new View(context);
		}
		convertView.setTag("empty_header_tag");
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Header views carry the marker tag, and untagged views carry no holder. Either kind is
		// dropped and a new row is inflated, because reusing one would make the ViewHolder cast
		// fail.
		if ((convertView != null) && ((convertView.getTag() == "empty_header_tag") || (convertView.getTag() == null))) {
			convertView = null;
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_search_body, parent, false);
			holder.photoSection = (SearchListPhotoSection) convertView.findViewById(R.id.photo_section);
			holder.userActions = (SearchListUserActionsSection) convertView.findViewById(R.id.user_actions);
			// This setup runs once per inflated row. The tracking category, click listener and
			// loading text don't depend on the user, so rebinding skips them.
			holder.userActions.setCategory(GATracking.Category.SEARCH);
			holder.photoSection.setOnClickListener(userPhotoClickListener);
			holder.photoSection.setClickable(true);
			holder.photoSection.setProgressText(R.string.loading);
			holder.badges = (UserProfileBadges) convertView.findViewById(R.id.user_badges);
			holder.userNameAge = (TextView) convertView.findViewById(R.id.user_info);
			holder.userLocation = (TextView) convertView.findViewById(R.id.user_location);
			holder.photoCount = (TextView) convertView.findViewById(R.id.photo_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);

		VCard vcard = user.getVCard();

		// Uses the large placeholders, unlike the small ones in the grid adapters. Any gender
		// other than MALE gets the female image.
		int progressIcon = vcard.getGender() == Gender.MALE ? R.drawable.search_dummy_large_male : R.drawable.search_dummy_large_female;
		holder.photoSection.setProgressImage(progressIcon);
		holder.photoSection.bindData(user);

		holder.userActions.bindData(user);
		holder.badges.bindData(user);
		// For example, screen name X and age 52 give "X, 52".
		holder.userNameAge.setText(vcard.getScreenName() + ", " + vcard.getAge());
		holder.userLocation.setText(vcard.getCity());

		int onlineStateDrawableId;
		// Online takes precedence over recently online. The chosen icon is drawn to the right of
		// the name text.
		if (user.getVCard().isOnline()) {
			onlineStateDrawableId = R.drawable.ic_status_online;
		} else if (user.getVCard().isRecentlyOnline()) {
			onlineStateDrawableId = R.drawable.ic_status_recently_online;
		} else {
			onlineStateDrawableId = R.drawable.ic_status_offline;
		}
		holder.userNameAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, onlineStateDrawableId, 0);

		int photoCount = user.getVCard().getPhotoCount();
		// A count of 0 or less hides the view entirely (GONE), so it takes no space.
		if (photoCount > 0) {
			holder.photoCount.setText(String.valueOf(photoCount));
			holder.photoCount.setVisibility(View.VISIBLE);
		} else {
			holder.photoCount.setVisibility(View.GONE);
		}

		if (needToAnimateItem(position)) {
			doAnimationProcess(convertView, position);
		}
		return convertView;
	}

}
