/*
 * Wraps one ActivitySettingsData as a switch of a given type. isChecked and setChecked use the
 * wrapped object's enabled flag directly, so a change is seen by every holder of that object. Each
 * type names the settings group it is listed under.
 */
package com.galbeto.sdk.model;

import com.galbeto.sdk.model.NotificationSettingsGroup.NotificationGroupType;

import tn.phoenix.api.data.notification.ActivitySettingsData;

/**
 * One switch of the notification settings, writing through to the subscription data it wraps.
 */
public class NotificationSetting {

	/**
	 * Each constant's group is fixed at its declaration, so a new type must pick one here.
	 */
	public enum NotificationSettingType {
		WINK(NotificationGroupType.ACTIVITIES),
		ASK_FOR_A_PHOTO(NotificationGroupType.ACTIVITIES),
		ASK_FOR_PHOTO_UPLOADED(NotificationGroupType.ACTIVITIES),
		MAIL(NotificationGroupType.ACTIVITIES),
		VISITOR(NotificationGroupType.ACTIVITIES),
		LIKE(NotificationGroupType.REACTIONS),
		COMMENT(NotificationGroupType.REACTIONS),
		PIN(NotificationGroupType.REACTIONS),
		USER_PHOTO_ADDED(NotificationGroupType.NEWS_FEED),
		USER_UPGRADE(NotificationGroupType.NEWS_FEED),
		USER_DESCRIPTION_ADDED(NotificationGroupType.NEWS_FEED),
		USER_INFO_UPDATED(NotificationGroupType.NEWS_FEED),
		USER_FIRST_LOGIN(NotificationGroupType.NEWS_FEED),
		LOGIN_COMPLETE(NotificationGroupType.NEWS_FEED),
		ACTIVE_IN_MESSENGER(NotificationGroupType.NEWS_FEED),
		PERSONAL_ALERTS(NotificationGroupType.EMAIL_SUBSCRIPTIONS),
		SITE_OFFERS(NotificationGroupType.EMAIL_SUBSCRIPTIONS),
		ADMIN_ALERTS(NotificationGroupType.EMAIL_SUBSCRIPTIONS);

		private final NotificationGroupType settingsGroup;

		NotificationSettingType(NotificationGroupType settingsGroup) {
			this.settingsGroup = settingsGroup;
		}

		public NotificationGroupType getSettingsGroup() {
			return settingsGroup;
		}
	}

	private final NotificationSettingType type;
	/**
	 * The very object passed in, which setChecked changes.
	 */
	private final ActivitySettingsData data;

	public NotificationSetting(NotificationSettingType type, ActivitySettingsData data) {
		this.type = type;
		this.data = data;
	}

	public NotificationSettingType getType() {
		return type;
	}

	public boolean isChecked() {
		return data.isEnabled();
	}

	public void setChecked(boolean checked) {
		// Only updates the object in memory; nothing here sends the change anywhere.
		data.setEnabled(checked);
	}
}
