package com.galbeto.sdk.model;

/**
 * A message between two users; the sender may first be a User holding only an id, to be replaced
 * by the full user once known.
 */
public class BaseMessage {

	protected String id;
	protected User sender;
	protected String body;
	protected long time;

	public BaseMessage(String id, User sender, String body, long time) {
		this.id = id;
		this.sender = sender;
		this.body = body;
		this.time = time;
	}

	public String getId() {
		return id;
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
