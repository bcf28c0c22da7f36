/*
 * Carries notification data typed as Object, so each subscriber casts it to the type it expects.
 */
package com.galbeto.sdk.events;

public class BusEventOpenNotification {

	private final Object notificationData;

	public BusEventOpenNotification(Object notificationData) {
		this.notificationData = notificationData;
	}

	public Object getNotificationData() {
		return notificationData;
	}
}
