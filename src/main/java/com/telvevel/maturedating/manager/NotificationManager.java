/*
 * Points the base notification manager at this app's MainActivity as the activity class to start.
 */
package com.telvevel.maturedating.manager;

import android.content.Context;

import com.telvevel.maturedating.ui.activity.MainActivity;

public class NotificationManager extends com.galbeto.sdk.manager.NotificationManager {

	public NotificationManager(Context context) {
		super(context);
	}

	@Override
	protected Class getStartActivityClass() {
		return MainActivity.class;
	}

}
