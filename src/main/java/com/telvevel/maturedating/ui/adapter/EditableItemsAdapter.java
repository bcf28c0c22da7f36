/*
 * Lists editable profile fields in two row types. EDITTEXT items get a DescriptionProfileItem, and
 * all other items get an EditableProfileItemWithIcon. getItemViewType chooses the type,
 * createItemView builds the matching view, and getView binds the item's title, value, edit type
 * and listeners.
 */
package com.telvevel.maturedating.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.model.EditableItem;
import com.galbeto.sdk.ui.widget.EditableProfileItem;
import com.galbeto.sdk.ui.widget.EditableProfileItemWithIcon;
import com.telvevel.maturedating.ui.widget.DescriptionProfileItem;

import java.util.List;

public class EditableItemsAdapter extends com.galbeto.sdk.ui.adapter.EditableItemsAdapter {

	private final int EDITABLE_ITEM = 0;
	private final int NOT_EDITABLE_ITEM = 1;

	public EditableItemsAdapter(Activity activity, List<EditableItem> items) {
		super(activity, items);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values that getItemViewType returns, so recycled views come back only
		// for rows of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		EditableItem item = getItem(position);
		return item.editType == EditableProfileItem.EditType.EDITTEXT ? EDITABLE_ITEM : NOT_EDITABLE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as is. The list passes only views of the same view
		// type, so the view already has the right class.
		View view = convertView == null ? createItemView(position) : convertView;
		EditableItem item = getItem(position);
		EditableProfileItemWithIcon editableView = (EditableProfileItemWithIcon) view;
		editableView.setTitle(item.title);
		editableView.setValue(item.value);
		editableView.setEditType(item.editType);
		editableView.setEditFinishListener(item.editFinishListener);
		editableView.setEditExternalClickListener(item.externalEditClickListener);

		return editableView;
	}

	protected View createItemView(int position) {
		return getItemViewType(position) == EDITABLE_ITEM ? new DescriptionProfileItem(context) : new EditableProfileItemWithIcon(context);
	}

}
