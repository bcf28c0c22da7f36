package com.galbeto.sdk.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.galbeto.sdk.R;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtils {

	private static DateTimeUtils instance;

	private final Context context;

	private DateTimeUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static DateTimeUtils getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DateTimeUtils(context);
		}
		return instance;
	}

	public static boolean isToday(long time) {
		return daysAgo(time) == 0;
	}

	public static boolean isYesterday(long time) {
		return daysAgo(time) == 1;
	}

	public static boolean isSameYear(long time1, long time2) {
		return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR);
	}

	/**
	 * A coarse label of how long ago the time was (today, yesterday, this week, this month,
	 * earlier), used to group items under one heading.
	 */
	public String getTimeDiffString(long time) {
		int days = daysAgo(time);
		int resId;
		if (days <= 0) {
			resId = R.string.time_diff_today;
		} else if (days == 1) {
			resId = R.string.time_diff_yesterday;
		} else if (days < 7) {
			resId = R.string.time_diff_this_week;
		} else if (days < 30) {
			resId = R.string.time_diff_this_month;
		} else {
			resId = R.string.time_diff_earlier;
		}
		return context.getString(resId);
	}

	/**
	 * Calendar days between the day of time and today in the local time zone (0 = today, 1 = yesterday).
	 */
	private static int daysAgo(long time) {
		return (int) (localDay(System.currentTimeMillis()) - localDay(time));
	}

	private static long localDay(long time) {
		return (time + TimeZone.getDefault().getOffset(time)) / DateUtils.DAY_IN_MILLIS;
	}

	private static Calendar calendar(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar;
	}
}
