package com.galbeto.sdk.model;

/**
 * A message of a live chat (chat room or private chat).
 */
public class ChatMessage extends BaseMessage {

	public ChatMessage(String id, User sender, String body, long time) {
		super(id, sender, body, time);
	}
}
