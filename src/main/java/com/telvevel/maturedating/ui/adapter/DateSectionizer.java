/*
 * Builds the section header text for a notification from its time. Today and yesterday get a
 * relative day string. Older times use a date pattern from resources, the no-year pattern when the
 * time falls in the current year.
 */
package com.telvevel.maturedating.ui.adapter;

import android.content.Context;
import android.text.format.DateUtils;

import com.galbeto.sdk.model.NotificationData;
import com.galbeto.sdk.ui.adapter.Sectionizer;
import com.galbeto.sdk.util.DateTimeUtils;
import com.telvevel.maturedating.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSectionizer implements Sectionizer<NotificationData> {
	private final Context context;

	public DateSectionizer(Context context) {
		this.context = context;
	}

	@Override
	public String getSectionTitleForItem(NotificationData notification) {
		Date date = new Date(notification.getTime());
		String result;

		if (DateTimeUtils.isToday(notification.getTime()) || DateTimeUtils.isYesterday(notification.getTime())) {
			// Using DAY_IN_MILLIS as the minimum resolution keeps the text at day granularity,
			// such as "Yesterday", rather than hours or minutes.
			result = DateUtils.getRelativeTimeSpanString(notification.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
		} else {
			String dateFormatStr;
			if (DateTimeUtils.isSameYear(notification.getTime(), System.currentTimeMillis())) {
				dateFormatStr = context.getString(R.string.date_format_no_year);
			} else {
				dateFormatStr = context.getString(R.string.date_format);
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
			result = dateFormat.format(date);
		}
		return result;
	}
}
