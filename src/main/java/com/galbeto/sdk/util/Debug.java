package com.galbeto.sdk.util;

import android.util.Log;

public class Debug {

	public static void logD(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logW(String tag, String message) {
		Log.w(tag, message);
	}

	public static void logE(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
