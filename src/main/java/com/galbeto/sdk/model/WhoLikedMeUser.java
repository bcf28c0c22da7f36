/*
 * Adds no state or behavior; it only gives MyLikedUser data a distinct type.
 */
package com.galbeto.sdk.model;

import java.util.Date;

/**
 * A user who liked the current user, and when.
 */
public class WhoLikedMeUser extends MyLikedUser {

	public WhoLikedMeUser(User user, Date time) {
		super(user, time);
	}
}
