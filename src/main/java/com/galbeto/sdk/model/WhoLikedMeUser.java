package com.galbeto.sdk.model;

import java.util.Date;

/**
 * A user who liked the current user, and when.
 */
public class WhoLikedMeUser {

	private User user;
	private Date time;

	public WhoLikedMeUser(User user, Date time) {
		this.user = user;
		this.time = time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getTime() {
		return time;
	}
}
