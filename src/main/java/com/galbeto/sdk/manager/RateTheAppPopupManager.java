/*
 * Decides whether the rate-the-app popup is due after a login, from the stored login counter and
 * the rated flag.
 */
package com.galbeto.sdk.manager;

import android.content.Context;

import com.galbeto.sdk.DatingApplication;

/**
 * Asks for a rating at the 3rd login and every 5th login after it, until the user has rated.
 */
public class RateTheAppPopupManager {

	private static final int FIRST_LOGIN = 3;
	private static final int LOGIN_INTERVAL = 5;

	private final DatingApplication application;
	/**
	 * The login index the popup was last offered at in this process. -1 matches no login, and the
	 * value resets on restart.
	 */
	private int shownAtLogin = -1;

	public RateTheAppPopupManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
	}

	/**
	 * True once per qualifying login.
	 */
	public boolean needToShowAfterLogin() {
		PreferenceManager preferences = application.getPreferenceManager();
		int login = preferences.getLoginIndex();
		// For login 8, (8 - 3) % 5 is 0, so it is due; for login 10 the remainder is 2. Matching
		// shownAtLogin stops a second true for the same index.
		boolean show = !preferences.isRateAppDone() && login >= FIRST_LOGIN
				&& (login - FIRST_LOGIN) % LOGIN_INTERVAL == 0 && login != shownAtLogin;
		if (show) {
			shownAtLogin = login;
		}
		return show;
	}
}
