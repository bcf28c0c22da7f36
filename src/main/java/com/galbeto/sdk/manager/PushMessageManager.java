/*
 * Builds the intent that brings up the app's launch activity for a push, tagged with the push type
 * and message. It also reports an opened push by that same "type" extra.
 */
package com.galbeto.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.gcm.BasePushMessage;
import com.galbeto.sdk.model.GATracking;

/**
 * Push messages: the intent that opens the app for one, and the tracking of opened pushes.
 */
public class PushMessageManager {

	protected Context context;

	public PushMessageManager(Context context) {
		this.context = context.getApplicationContext();
	}

	protected Intent getPushIntent() {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/**
	 * The intent a push of this type opens: "type" and the serializable "data" message.
	 */
	public Intent createPushIntent(String type, BasePushMessage message) {
		Intent intent = getPushIntent();
		// NEW_TASK is needed to start an activity from the application context. SINGLE_TOP lets an
		// instance already on top receive the intent instead of a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("type", type);
		intent.putExtra("data", message);
		return intent;
	}

	public void trackAction(Intent intent) {
		((DatingApplication) context).getTrackingManager().trackEvent(GATracking.Category.PUSH, GATracking.Action.OPEN,
				intent.getStringExtra("type"));
	}
}
