/*
 * Reads and writes the app's persistent flags, counters, token and saved search criteria in one
 * private SharedPreferences file. Every setter edits one key and calls apply(), which updates the
 * in-memory values at once and writes to disk in the background. A getter called right after a
 * setter therefore already sees the new value. Getters fall back to fixed defaults when a key was
 * never written.
 */
package com.galbeto.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbeto.sdk.model.SearchData;
import com.google.gson.Gson;

/**
 * Settings kept on the device between starts.
 */
public class PreferenceManager {

	/**
	 * Name of the preferences file; changing it leaves every saved value behind.
	 */
	private static final String PREFERENCES = "dating_preferences";
	private static final String GOOGLE_PLUS_TOKEN = "google_plus_token";
	private static final String LOGIN_INDEX = "login_index";
	private static final String LOGIN_INDEX_FIRST_TO_BE_READ = "login_index_first_to_be_read";
	private static final String KEY_REFERRER = "key_referrer";
	private static final String APPTURBO_USER = "appturbo_user";
	private static final String TUTORIAL_ENABLED = "tutorial_enabled";
	/**
	 * Only a prefix: each tutorial name is appended to form its own key, so a tutorial named "X"
	 * is stored under "tutorial_shown_X".
	 */
	private static final String TUTORIAL_SHOWN = "tutorial_shown_";
	private static final String NEW_REGISTRATION = "new_registration";
	private static final String USER_INFO_NEED_TO_CONFIRM = "user_info_need_to_confirm";
	private static final String LIKE_OR_NOT_OFFSET = "like_or_not_offset";
	private static final String FIRST_LON_PHOTO_TIMESTAMP = "first_lon_photo_timestamp";
	private static final String SEARCH_PREFERENCES = "search_preferences";
	private static final String RATE_APP_DONE = "rate_app_done";

	protected final SharedPreferences preferences;

	public PreferenceManager(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getGooglePlusAuthToken() {
		return preferences.getString(GOOGLE_PLUS_TOKEN, null);
	}

	public void setGooglePlusAuthToken(String token) {
		preferences.edit().putString(GOOGLE_PLUS_TOKEN, token).apply();
	}

	public int getLoginIndex() {
		return preferences.getInt(LOGIN_INDEX, 0);
	}

	public void incrementLoginIndex() {
		// Read-modify-write on the stored value: on a fresh install the first call stores 1, the
		// next stores 2.
		preferences.edit().putInt(LOGIN_INDEX, getLoginIndex() + 1).apply();
	}

	public int getLoginIndexWithFirstToBeReadFeature() {
		return preferences.getInt(LOGIN_INDEX_FIRST_TO_BE_READ, 0);
	}

	public void setLoginIndexWithFirstToBeReadFeature(int index) {
		preferences.edit().putInt(LOGIN_INDEX_FIRST_TO_BE_READ, index).apply();
	}

	public String getKeyReferrer() {
		return preferences.getString(KEY_REFERRER, null);
	}

	public void setIsAppturboUser() {
		preferences.edit().putBoolean(APPTURBO_USER, true).apply();
	}

	public boolean isTutorialEnabled() {
		// Defaults to true, so tutorials are on until something turns them off.
		return preferences.getBoolean(TUTORIAL_ENABLED, true);
	}

	public void setIsTutorialEnabled(boolean enabled) {
		preferences.edit().putBoolean(TUTORIAL_ENABLED, enabled).apply();
	}

	public boolean isTutorialShown(String tutorial) {
		// A tutorial never marked shown reads as false.
		return preferences.getBoolean(TUTORIAL_SHOWN + tutorial, false);
	}

	public void setTutorialShown(String tutorial) {
		preferences.edit().putBoolean(TUTORIAL_SHOWN + tutorial, true).apply();
	}

	public boolean isNewRegistration() {
		return preferences.getBoolean(NEW_REGISTRATION, false);
	}

	public void setIsNewRegistration(boolean isNew) {
		preferences.edit().putBoolean(NEW_REGISTRATION, isNew).apply();
	}

	public boolean isUserInfoNeedToConfirm() {
		return preferences.getBoolean(USER_INFO_NEED_TO_CONFIRM, false);
	}

	public void setUserInfoNeedToConfirm(boolean need) {
		preferences.edit().putBoolean(USER_INFO_NEED_TO_CONFIRM, need).apply();
	}

	public int getLikeOrNotOffset() {
		return preferences.getInt(LIKE_OR_NOT_OFFSET, 0);
	}

	public void setLikeOrNotOffset(int offset) {
		preferences.edit().putInt(LIKE_OR_NOT_OFFSET, offset).apply();
	}

	public long getFirstLonPhotoTimestamp() {
		return preferences.getLong(FIRST_LON_PHOTO_TIMESTAMP, 0);
	}

	public void setFirstLonPhotoTimestamp(long timestamp) {
		preferences.edit().putLong(FIRST_LON_PHOTO_TIMESTAMP, timestamp).apply();
	}

	/**
	 * A new SearchData (no gender, ages 0/0) when nothing was saved.
	 */
	public SearchData getSearchPreferences() {
		// The whole SearchData is stored as Gson JSON text.
		String json = preferences.getString(SEARCH_PREFERENCES, null);
		// Saving null writes the JSON text "null", which Gson reads back as null, so that case
		// also ends in a fresh SearchData.
		SearchData searchData = json == null ? null : new Gson().fromJson(json, SearchData.class);
		return searchData == null ? new SearchData() : searchData;
	}

	public void setSearchPreferences(SearchData searchData) {
		// A new Gson per call, matching field names. Values saved before a SearchData field is
		// renamed are not read back into the renamed field.
		preferences.edit().putString(SEARCH_PREFERENCES, new Gson().toJson(searchData)).apply();
	}

	public boolean isRateAppDone() {
		return preferences.getBoolean(RATE_APP_DONE, false);
	}

	public void setRateAppDone() {
		// A one-way flag: nothing here sets it back to false.
		preferences.edit().putBoolean(RATE_APP_DONE, true).apply();
	}
}
