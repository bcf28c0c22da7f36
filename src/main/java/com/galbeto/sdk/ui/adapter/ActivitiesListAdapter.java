/*
 * Turns NotificationData items into activity rows. getView inflates or recycles a row, caches its
 * child views in a ViewHolder, and then fills in the text from getText and the time from the
 * item's timestamp. getText picks a string resource by notification type and formats it with the
 * sender's screen name.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.NotificationData;
import com.galbeto.sdk.model.User;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of the activities list (winks, visits, photo requests): who did what, and when. The type
 * icon is left to apps.
 */
public class ActivitiesListAdapter extends ArrayAdapter<NotificationData> {

	/**
	 * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	protected static class ViewHolder {
		public TextView text;
		public TextView time;
		public ImageView icon;
	}

	protected Context context;

	public ActivitiesListAdapter(Context context, List<NotificationData> objects, List<Integer> checkedIds) {
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_activity, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.activity_text);
			holder.time = (TextView) convertView.findViewById(R.id.activity_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.activity_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotificationData item = getItem(position);
		holder.text.setText(getText(item));
		// getTime() is read as epoch milliseconds and shown as a short time of day in the default
		// locale.
		holder.time.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(item.getTime())));
		return convertView;
	}

	protected String getText(NotificationData item) {
		int textId;
		switch (item.getType()) {
			case WINK:
				textId = R.string.widget_activity_wink;
				break;
			case VISITOR:
				textId = R.string.widget_activity_visitor;
				break;
			case ASK_FOR_PHOTO:
				textId = R.string.widget_activity_ask_for_photo;
				break;
			// Any type other than the three above, such as a photo upload, falls back to the
			// photo-uploaded text.
			default:
				textId = R.string.widget_activity_photo_uploaded;
				break;
		}
		User sender = item.getSender();
		// A missing sender or vCard gives an empty name, so the string is still formatted instead
		// of failing.
		String name = sender != null && sender.getVCard() != null ? sender.getVCard().getScreenName() : "";
		return context.getString(textId, name);
	}
}
