/*
 * Holds a message's sender, body and time. Only the sender can change after construction.
 */
package com.galbeto.sdk.model;

/**
 * A message between two users; the sender may first be a User holding only an id, to be replaced
 * by the full user once known.
 */
public class BaseMessage {

	protected User sender;
	protected String body;
	protected long time;

	public BaseMessage(User sender, String body, long time) {
		this.sender = sender;
		this.body = body;
		this.time = time;
	}

	public User getSender() {
		return sender;
	}

	public void setSender(User sender) {
		this.sender = sender;
	}

	public String getBody() {
		return body;
	}

	public long getTime() {
		return time;
	}
}
