/*
 * Restyles the activity rows that the base adapter builds. After the base getView fills a row,
 * this override rewrites the row's time text and color and picks an icon by notification type and
 * read state. The row's tag must hold the base ViewHolder.
 */
package com.telvevel.maturedating.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.sdk.model.NotificationData;
import com.telvevel.maturedating.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivitiesListAdapter extends com.galbeto.sdk.ui.adapter.ActivitiesListAdapter {

	public ActivitiesListAdapter(Context context, List<NotificationData> objects, List<Integer> checkedIds) {
		super(context, objects, checkedIds);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base view keeps its ViewHolder tag and its other bound fields. Only the time and the
		// icon are overwritten here.
		View result = super.getView(position, convertView, parent);
		ViewHolder viewHolder = (ViewHolder) result.getTag();

		TextView time = viewHolder.time;
		NotificationData item = getItem(position);

		// The pattern comes from a string resource, and a new formatter is made for each row. The
		// item time is in epoch milliseconds, as Date expects.
		SimpleDateFormat df = new SimpleDateFormat(context.getString(R.string.time_format_activity));
		time.setText(df.format(new Date(item.getTime())));

		if (item.isUnread()) {
			time.setTextColor(context.getResources().getColor(R.color.Activities_Time_Color));
		} else {
			time.setTextColor(context.getResources().getColor(R.color.Activities_Time_Color_Read));
		}

		switch (item.getType()) {
			case WINK:
				if (item.isUnread()) {
					viewHolder.icon.setImageResource(R.drawable.ic_notification_list_wink_unread);
				} else {
					viewHolder.icon.setImageResource(R.drawable.ic_notification_list_wink_read);
				}
				break;
			case VISITOR:
				if (item.isUnread()) {
					viewHolder.icon.setImageResource(R.drawable.ic_notification_list_visitors_unread);
				} else {
					viewHolder.icon.setImageResource(R.drawable.ic_notification_list_visitors_read);
				}
				break;
			case ASK_FOR_PHOTO:
			case ASK_FOR_PHOTO_UPLOADED:
				if (item.isUnread()) {
					viewHolder.icon.setImageResource(R.drawable.ic_notification_list_request_photo_unread);
				} else {
					viewHolder.icon.setImageResource(R.drawable.ic_notification_list_request_photo_read);
				}
				break;
			// Any type other than wink, visitor and the two photo-request types throws, so such
			// items must not reach this list.
			default:
				throw new IllegalArgumentException("Wrong notification type in list");
		}

		return result;
	}
}
