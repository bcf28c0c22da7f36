/*
 * Holds one settings group: a fixed type and the settings added to it, kept in the order
 * addSetting was called.
 */
package com.galbeto.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of notification settings in the settings list.
 */
public class NotificationSettingsGroup {

	/**
	 * REACTIONS (likes, comments, pins) has no switches in the subscriptions data, so only a screen
	 * for a service that has them lists it.
	 */
	public enum NotificationGroupType {
		ACTIVITIES, NEWS_FEED, EMAIL_SUBSCRIPTIONS, REACTIONS
	}

	private final NotificationGroupType groupType;
	/**
	 * Starts empty; addSetting appends without checking for duplicates or null.
	 */
	private final List<NotificationSetting> settings = new ArrayList<NotificationSetting>();

	public NotificationSettingsGroup(NotificationGroupType groupType) {
		this.groupType = groupType;
	}

	public NotificationGroupType getGroupType() {
		return groupType;
	}

	public void addSetting(NotificationSetting setting) {
		settings.add(setting);
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in the group.
	 */
	public List<NotificationSetting> getSettings() {
		return settings;
	}
}
