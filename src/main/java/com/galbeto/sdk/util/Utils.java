package com.galbeto.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galbeto.sdk.R;
import com.galbeto.sdk.ui.activity.MainActivity;

public class Utils {

	/**
	 * The SDK's screens live in one activity: the app must run them in its MainActivity subclass.
	 */
	public static void checkMainActivity(Activity activity) {
		if (!(activity instanceof MainActivity)) {
			throw new IllegalStateException(activity.getClass().getName() + " must extend " + MainActivity.class.getName());
		}
	}

	/**
	 * The strings every app must define for the SDK: its name and the server address.
	 */
	public static void checkResources(Context context) {
		checkResources(context, R.string.app_name);
		checkResources(context, R.string.phoenix_url);
	}

	public static void checkResources(Context context, int stringResId) {
		if (TextUtils.isEmpty(context.getString(stringResId))) {
			throw new IllegalStateException("String resource " + context.getResources().getResourceEntryName(stringResId) + " must not be empty");
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
