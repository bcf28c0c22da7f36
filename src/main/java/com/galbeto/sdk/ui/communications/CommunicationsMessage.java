/*
 * Wraps a message for the conversation list and fixes its row type at construction: a MailMessage
 * becomes MAIL and any other message becomes CHAT.
 */
package com.galbeto.sdk.ui.communications;

import com.galbeto.sdk.model.BaseMessage;
import com.galbeto.sdk.model.MailMessage;

/**
 * A message row of an active chat: a private mail or a chat (room) message.
 */
public class CommunicationsMessage {

	public enum MessageType {
		CHAT, MAIL
	}

	private final BaseMessage message;
	private final MessageType type;

	public CommunicationsMessage(BaseMessage message) {
		this.message = message;
		this.type = message instanceof MailMessage ? MessageType.MAIL : MessageType.CHAT;
	}

	public BaseMessage getMessage() {
		return message;
	}

	public MessageType getType() {
		return type;
	}
}
