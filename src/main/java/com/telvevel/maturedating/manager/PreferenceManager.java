package com.telvevel.maturedating.manager;

import android.content.Context;

/**
 * The base settings plus this app's own flags; one instance per application.
 */
public class PreferenceManager extends com.galbeto.sdk.manager.PreferenceManager {

	private static final String PHOTO_UPLOAD_TUTORIAL_SHOWN = "photo_upload_tutorial_shown";

	private static PreferenceManager instance;
	private static Context instanceContext;

	public static PreferenceManager getInstance(Context context) {
		if (instance == null || instanceContext != context.getApplicationContext()) {
			instanceContext = context.getApplicationContext();
			instance = new PreferenceManager(context);
		}
		return instance;
	}

	protected PreferenceManager(Context context) {
		super(context);
	}

	public boolean isPhotoUploadTutorialShown() {
		return preferences.getBoolean(PHOTO_UPLOAD_TUTORIAL_SHOWN, false);
	}

	public void setPhotoUploadTutorialShown() {
		preferences.edit().putBoolean(PHOTO_UPLOAD_TUTORIAL_SHOWN, true).apply();
	}
}
