/*
 * Lazily creates one shared push-message manager and makes push intents open this app's
 * MainActivity.
 */
package com.telvevel.maturedating.manager;

import android.content.Context;
import android.content.Intent;

import com.telvevel.maturedating.ui.activity.MainActivity;

public class PushMessageManager extends com.galbeto.sdk.manager.PushMessageManager {

	/**
	 * Holds the instance that getInstance creates on its first call. The constructor is protected,
	 * so other callers outside the package or subclasses go through getInstance.
	 */
	protected static PushMessageManager instance;

	public static PushMessageManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushMessageManager(context);
		}
		return instance;
	}

	protected PushMessageManager(Context context) {
		super(context);
	}

	@Override
	protected Intent getPushIntent() {
		return new Intent(context, MainActivity.class);
	}
}
