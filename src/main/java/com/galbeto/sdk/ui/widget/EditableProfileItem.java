/*
 * A row that shows a title and a value and turns every tap into setEditState(true). In this class
 * that call only forwards the row to externalEditClickListener when one is set. Subclasses may
 * change the layout through getLayoutId and override setEditState. editType and editFinishListener
 * are stored for subclasses; this class never reads them.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.sdk.R;

/**
 * One own-profile row: a title and its value. A tap asks to edit it (setEditState), which by
 * default hands the row to the external edit listener (a dialog, say).
 */
public class EditableProfileItem extends LinearLayout {

	public enum EditType {
		EDITTEXT, DIALOG
	}

	public interface OnEditFinishedListener {
		void onEditFinished(String newValue);
	}

	protected TextView titleView;
	protected TextView valueView;
	protected EditType editType;
	protected OnEditFinishedListener editFinishListener;
	protected View.OnClickListener externalEditClickListener;

	public EditableProfileItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// getLayoutId is called from the constructor, so an override runs before the subclass's
		// own fields are initialised.
		inflate(context, getLayoutId(), this);
		titleView = (TextView) findViewById(R.id.editable_item_title);
		valueView = (TextView) findViewById(R.id.editable_item_value);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditState(true);
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.editable_profile_item;
	}

	protected void setEditState(boolean isInEditMode) {
		// Leaving edit mode, or having no listener, does nothing here.
		if (isInEditMode && externalEditClickListener != null) {
			externalEditClickListener.onClick(this);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setValue(String value) {
		valueView.setText(value);
	}

	public void setEditType(EditType editType) {
		this.editType = editType;
	}

	public void setEditFinishListener(OnEditFinishedListener listener) {
		editFinishListener = listener;
	}

	public void setEditExternalClickListener(View.OnClickListener listener) {
		externalEditClickListener = listener;
	}
}
