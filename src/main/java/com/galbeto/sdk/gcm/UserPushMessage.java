/*
 * Resolves the sender from senderId before acting. A user already known with a vCard is opened at
 * once; otherwise a one-shot listener waits for that user's vCard, which is requested from the
 * server. Subclasses replace only open, so every user push shares this lookup.
 */
package com.galbeto.sdk.gcm;

import android.content.Intent;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.model.User;

/**
 * A push about another user (a like, wink, visit or uploaded photo): opens the sender's profile,
 * once the sender's profile is known (loaded first when not).
 */
public class UserPushMessage extends BasePushMessage {

	protected final String senderId;

	public UserPushMessage(String senderId) {
		this.senderId = senderId;
	}

	@Override
	public void handle(final DatingApplication application, Intent intent) {
		User known = application.getUserManager().findUserById(senderId);
		if (known != null && known.getVCard() != null) {
			open(application, known);
			return;
		}
		final UserManager userManager = application.getUserManager();
		// The listener ignores other users' vCards and removes itself on the match, so open runs
		// only once.
		userManager.addUserInfoListener(new UserManager.UserInfoReceiveListener() {
			@Override
			public void vCardReceived(User user) {
				if (user.getId().equals(senderId)) {
					userManager.removeUserInfoListener(this);
					open(application, user);
				}
			}
		});
		// Sent after the listener is registered, so the reply cannot arrive before anyone is
		// listening.
		application.getNetworkManager().requestUserInfo(new User(senderId), "push");
	}

	protected void open(DatingApplication application, User sender) {
		application.getFragmentMediator().showUserProfile(sender);
	}
}
