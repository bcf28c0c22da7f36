/*
 * Exposes a list of setting groups to an expandable list. Group counts and items come straight
 * from groups, and each child is the setting at that group and child index. Row views are left to
 * subclasses.
 */
package com.galbeto.sdk.ui.adapter;

import android.widget.BaseExpandableListAdapter;

import com.galbeto.sdk.model.NotificationSetting;
import com.galbeto.sdk.model.NotificationSettingsGroup;

import java.util.List;

/**
 * Notification settings grouped by NotificationSettingsGroup; subclasses draw the group and child
 * rows (a child row must be a CheckedTextView).
 */
public abstract class NotificationSettingsAdapter extends BaseExpandableListAdapter {

	protected List<NotificationSettingsGroup> groups;

	public NotificationSettingsAdapter(List<NotificationSettingsGroup> groups) {
		this.groups = groups;
	}

	public NotificationSetting getSetting(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getSettings().get(childPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getSettings().size();
	}

	@Override
	public NotificationSettingsGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public NotificationSetting getChild(int groupPosition, int childPosition) {
		return getSetting(groupPosition, childPosition);
	}

	/**
	 * Ids are just positions, so hasStableIds() returns false. A child id is unique only within
	 * its group.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child row accepts clicks.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
