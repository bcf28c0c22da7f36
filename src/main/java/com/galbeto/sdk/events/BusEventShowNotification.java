package com.galbeto.sdk.events;

import com.galbeto.sdk.model.NotificationData;

public class BusEventShowNotification {

	private final NotificationData notification;

	public BusEventShowNotification(NotificationData notification) {
		this.notification = notification;
	}

	public NotificationData getNotification() {
		return notification;
	}
}
