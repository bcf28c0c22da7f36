/*
 * Fills a recycled or newly inflated property row from a PropertyItem. The title is always shown,
 * the value only when it is non-empty, and the icon only when a resource id is set.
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
import com.galbeto.sdk.model.PropertyItem;

import java.util.List;

/**
 * Read-only profile rows: an optional icon, the title and the value.
 */
public class UserPropertiesAdapter extends ArrayAdapter<PropertyItem> {

	public UserPropertiesAdapter(Context context, List<PropertyItem> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_user_property, parent, false);
		}
		PropertyItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.user_property_title)).setText(item.getTitle());
		TextView value = (TextView) convertView.findViewById(R.id.user_property_value);
		value.setText(item.getValue());
		// Visibility is set both ways because a recycled row may still carry the previous item's
		// shown or hidden state.
		value.setVisibility(item.getValue() == null || item.getValue().isEmpty() ? View.GONE : View.VISIBLE);
		ImageView icon = (ImageView) convertView.findViewById(R.id.user_property_icon);
		// A value of 0 means no icon, since 0 is never a valid resource id.
		if (item.getImageResId() != 0) {
			icon.setImageResource(item.getImageResId());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
