/*
 * Ignores the intent and its extras; handling needs only the application's FragmentMediator.
 */
package com.galbeto.sdk.gcm;

import android.content.Intent;

import com.galbeto.sdk.DatingApplication;

/**
 * A push about new activities: opens the Activities screen.
 */
public class ActivitiesPushMessage extends BasePushMessage {

	@Override
	public void handle(DatingApplication application, Intent intent) {
		application.getFragmentMediator().showActivity();
	}
}
