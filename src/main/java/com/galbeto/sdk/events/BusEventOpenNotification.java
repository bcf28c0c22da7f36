package com.galbeto.sdk.events;

import com.galbeto.sdk.model.NotificationData;

public class BusEventOpenNotification {

	private final NotificationData notificationData;

	public BusEventOpenNotification(NotificationData notificationData) {
		this.notificationData = notificationData;
	}

	public NotificationData getNotificationData() {
		return notificationData;
	}
}
