/*
 * Resolves the sender the same way as UserPushMessage, but its open step starts a conversation
 * through communicateWithUser instead of showing a profile.
 */
package com.galbeto.sdk.gcm;

import android.content.Intent;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.model.User;

/**
 * A push about a new mail: opens the chat with its sender, or the chats list without one.
 */
public class MailPushMessage extends UserPushMessage {

	public MailPushMessage(String senderId) {
		super(senderId);
	}

	@Override
	public void handle(DatingApplication application, Intent intent) {
		// A null senderId skips the sender lookup and the server request entirely.
		if (senderId == null) {
			application.getFragmentMediator().showPrivateChats();
		} else {
			super.handle(application, intent);
		}
	}

	@Override
	protected void open(DatingApplication application, User sender) {
		application.getFragmentMediator().communicateWithUser(sender);
	}
}
