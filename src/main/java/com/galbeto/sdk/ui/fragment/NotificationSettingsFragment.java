/*
 * Gives the base class three groups in a fixed order and an adapter that draws them with platform
 * list layouts. Each group gets a plain text row and each setting a check row, and all labels are
 * made from enum names.
 */
package com.galbeto.sdk.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.galbeto.sdk.model.NotificationSetting;
import com.galbeto.sdk.model.NotificationSettingsGroup.NotificationGroupType;
import com.galbeto.sdk.ui.adapter.NotificationSettingsAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The notification settings of the settings screen: the groups the subscriptions data holds, each
 * setting a check box.
 */
public class NotificationSettingsFragment extends NotificationSettingsFragmentBase {

	@Override
	protected List<NotificationGroupType> getUsedGroups() {
		return Arrays.asList(NotificationGroupType.ACTIVITIES, NotificationGroupType.NEWS_FEED,
				NotificationGroupType.EMAIL_SUBSCRIPTIONS);
	}

	@Override
	protected NotificationSettingsAdapter createAdapter() {
		return new NotificationSettingsAdapter(getGroups()) {
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				// A recycled view is reused as it is; group rows are always TextViews from the
				// platform expandable item layout.
				TextView view = (TextView) (convertView != null ? convertView
						: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
				view.setText(toTitle(getGroup(groupPosition).getGroupType()));
				return view;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				// Child rows come from the platform multiple-choice layout, whose root is a
				// CheckedTextView; the check shows the setting's stored flag.
				CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
						: LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
				NotificationSetting setting = getChild(groupPosition, childPosition);
				view.setText(toTitle(setting.getType()));
				view.setChecked(setting.isChecked());
				return view;
			}
		};
	}

	/**
	 * "ASK_FOR_A_PHOTO" reads "Ask for a photo".
	 */
	private static String toTitle(Enum<?> value) {
		// Underscores become spaces and the whole name is lower-cased, then only the first letter
		// is raised; enum names are never empty, so charAt(0) always exists.
		String text = value.name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
