/*
 * Profile field for a long description shown in an expandable text view, where a tap first expands
 * collapsed text and only a later tap opens editing.
 */
package com.telvevel.maturedating.ui.widget;

import android.content.Context;

import com.galbeto.sdk.ui.widget.EditableProfileItemWithIcon;
import com.galbeto.sdk.ui.widget.ExpandableTextView;
import com.telvevel.maturedating.R;

public class DescriptionProfileItem extends EditableProfileItemWithIcon {

	public DescriptionProfileItem(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.description_profile_item;
	}
	@Override
	protected void setEditState(boolean isInEditMode) {
		ExpandableTextView expandableTextView = (ExpandableTextView)valueView;
		// Editing starts only when the text is already fully shown; otherwise the tap just expands
		// it.
		if(expandableTextView.isExpanded() || !expandableTextView.canExpand()){
			openEditDialog();
		}
		else {
			expandableTextView.expand();
		}
	}
	
	private void openEditDialog() {
		// With no external listener set, the edit request is dropped.
		if (externalEditClickListener != null) {
			externalEditClickListener.onClick(this);
		}
	}

}
