/*
 * A plain holder with public, mutable fields for one editable profile row, all set by its
 * constructor. Nothing is checked, so any field may be null.
 */
package com.galbeto.sdk.model;

import android.view.View;

import com.galbeto.sdk.ui.widget.EditableProfileItem;

/**
 * One editable row of the own profile: its title, shown value, how it is edited, and who hears of
 * the change. externalEditClickListener, when set, replaces the inline editor.
 */
public class EditableItem {

	public String title;
	public String value;
	public EditableProfileItem.EditType editType;
	public EditableProfileItem.OnEditFinishedListener editFinishListener;
	/**
	 * When null, editing goes through the inline editor of editType.
	 */
	public View.OnClickListener externalEditClickListener;

	public EditableItem(String title, String value, EditableProfileItem.EditType editType,
			EditableProfileItem.OnEditFinishedListener editFinishListener, View.OnClickListener externalEditClickListener) {
		this.title = title;
		this.value = value;
		this.editType = editType;
		this.editFinishListener = editFinishListener;
		this.externalEditClickListener = externalEditClickListener;
	}
}
