/*
 * Wraps a notification as a plain Object, which subscribers must cast before use.
 */
package com.galbeto.sdk.events;

public class BusEventShowNotification {

	private final Object notification;

	public BusEventShowNotification(Object notification) {
		this.notification = notification;
	}

	public Object getNotification() {
		return notification;
	}
}
