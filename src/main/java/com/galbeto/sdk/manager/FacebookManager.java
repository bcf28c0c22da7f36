/*
 * Drives Facebook sign-in in three steps. login opens a session from the activity set by
 * initActivity. The activity forwards its result through onActivityResult. statusCallback then
 * turns each newly opened session into a single requestFacebookUser call carrying the token and
 * its remaining lifetime in seconds. Closing the session forgets the token, so the same token can
 * be sent again later.
 */
package com.galbeto.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.SessionState;
import com.galbeto.sdk.DatingApplication;

/**
 * Facebook sign-in: an opened Facebook session's token signs the user in (or up) on the server.
 */
public class FacebookManager {

	private final DatingApplication application;
	/**
	 * Set by initActivity; login does nothing while it is null.
	 */
	private Activity activity;
	/**
	 * The token last sent, so a session reporting "opened" again does not sign in twice.
	 */
	private String sentToken;

	public FacebookManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
	}

	public void initActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens a Facebook session from the current activity (the Facebook login screen when needed).
	 */
	public void login() {
		if (activity != null) {
			Session.openActiveSession(activity, true, statusCallback);
		}
	}

	public Session.StatusCallback getStatusCallback() {
		return statusCallback;
	}

	/**
	 * Must be called from the activity's onActivityResult so the result of the Facebook login
	 * screen reaches the active session; does nothing when no session is active.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened() && session.getAccessToken() != null && !session.getAccessToken().equals(sentToken)) {
				sentToken = session.getAccessToken();
				// Remaining lifetime in whole seconds: an expiry 3,600,000 ms from now gives 3600.
				long expiresIn = (session.getExpirationDate().getTime() - System.currentTimeMillis()) / 1000;
				application.getNetworkManager().requestFacebookUser(sentToken, expiresIn);
			} else if (state.isClosed()) {
				// Forgetting the token lets a later login with the same token reach the server
				// again.
				sentToken = null;
			}
		}
	};
}
