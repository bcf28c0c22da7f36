/*
 * A fixed record of another user's action towards the current user, with a comparator that orders
 * records newest first.
 */
package com.galbeto.sdk.model;

import java.util.Comparator;

/**
 * One activity of another user towards the current user (wink, profile visit, photo request).
 */
public class NotificationData {

	public enum NotificationType {
		WINK, VISITOR, ASK_FOR_PHOTO, ASK_FOR_PHOTO_UPLOADED
	}

	/**
	 * Newest first.
	 */
	public static class DateComparator implements Comparator<NotificationData> {

		@Override
		public int compare(NotificationData lhs, NotificationData rhs) {
			// Compares instead of subtracting, so long times cannot overflow an int result. For
			// times 5 and 9 the result is 1, which puts 9 first.
			return lhs.time < rhs.time ? 1 : (lhs.time == rhs.time ? 0 : -1);
		}
	}

	private String id;
	private NotificationType type;
	private User sender;
	private long time;
	private boolean unread;

	public NotificationData(String id, NotificationType type, User sender, long time, boolean unread) {
		this.id = id;
		this.type = type;
		this.sender = sender;
		this.time = time;
		this.unread = unread;
	}

	public String getId() {
		return id;
	}

	public NotificationType getType() {
		return type;
	}

	public User getSender() {
		return sender;
	}

	public long getTime() {
		return time;
	}

	public boolean isUnread() {
		return unread;
	}
}
