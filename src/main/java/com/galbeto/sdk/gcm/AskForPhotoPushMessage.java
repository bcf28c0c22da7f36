/*
 * Inherits the sender lookup from UserPushMessage and replaces only the final open step.
 */
package com.galbeto.sdk.gcm;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.model.NotificationData;
import com.galbeto.sdk.model.User;

/**
 * A push asking for the user's photo: opens the photo upload while the user has no photos, else
 * the sender's profile.
 */
public class AskForPhotoPushMessage extends UserPushMessage {

	public AskForPhotoPushMessage(String senderId) {
		super(senderId);
	}

	@Override
	protected void open(DatingApplication application, User sender) {
		// Packs the sender into an ASK_FOR_PHOTO NotificationData and leaves the choice of screen
		// to FragmentMediator.showNotification.
		application.getFragmentMediator().showNotification(new NotificationData(null,
				NotificationData.NotificationType.ASK_FOR_PHOTO, sender, 0, true), true);
	}
}
