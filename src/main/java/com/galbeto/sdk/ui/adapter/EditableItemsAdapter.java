/*
 * Feeds EditableItem data to editable profile rows. Every getView rebinds the title, value, edit
 * type and both listeners, so a recycled row never keeps another item's state.
 */
package com.galbeto.sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galbeto.sdk.model.EditableItem;
import com.galbeto.sdk.ui.widget.EditableProfileItemWithIcon;

import java.util.List;

/**
 * Own-profile rows, each an editable item bound to its EditableItem.
 */
public class EditableItemsAdapter extends ArrayAdapter<EditableItem> {

	protected Context context;

	public EditableItemsAdapter(Activity activity, List<EditableItem> items) {
		super(activity, 0, items);
		context = activity;
	}

	public void updateData(List<EditableItem> items) {
		// Turning off automatic notification stops clear() and addAll() from each redrawing the
		// list. The single notifyDataSetChanged() at the end redraws once and turns notification
		// back on.
		setNotifyOnChange(false);
		clear();
		addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditableProfileItemWithIcon view = convertView != null ? (EditableProfileItemWithIcon) convertView : new EditableProfileItemWithIcon(context);
		EditableItem item = getItem(position);
		view.setTitle(item.title);
		view.setValue(item.value);
		view.setEditType(item.editType);
		view.setEditFinishListener(item.editFinishListener);
		view.setEditExternalClickListener(item.externalEditClickListener);
		return view;
	}
}
