/*
 * Serializable so an instance can travel in an Intent extra; handle receives the application so it
 * can reach any manager.
 */
package com.galbeto.sdk.gcm;

import android.content.Intent;

import com.galbeto.sdk.DatingApplication;

import java.io.Serializable;

/**
 * The payload of a push notification ("data" extra of the intent that opens the app); handle()
 * performs what the push asks for once the main screen is ready.
 */
public abstract class BasePushMessage implements Serializable {

	public abstract void handle(DatingApplication application, Intent intent);
}
