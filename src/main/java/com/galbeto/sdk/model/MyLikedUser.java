/*
 * Pairs a user with the time of the like. The user may be null, and setUser can fill it later.
 */
package com.galbeto.sdk.model;

import java.util.Date;

/**
 * A user the current user liked, and when.
 */
public class MyLikedUser {

	private User user;
	private Date time;

	public MyLikedUser(User user, Date time) {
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
