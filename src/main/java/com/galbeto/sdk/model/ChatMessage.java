/*
 * A live-chat message with exactly BaseMessage's content.
 */
package com.galbeto.sdk.model;

/**
 * A message of a live chat (chat room or private chat).
 */
public class ChatMessage extends BaseMessage {

	public ChatMessage(User sender, String body, long time) {
		super(sender, body, time);
	}
}
