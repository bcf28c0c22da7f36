/*
 * A profile row that shows editable_item_icon only while an external edit listener is set.
 * INVISIBLE keeps the icon's space, so the row's layout does not shift; layouts without the icon
 * are skipped.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.view.View;

import com.galbeto.sdk.R;

/**
 * An editable row whose edit icon shows only while the row can be edited.
 */
public class EditableProfileItemWithIcon extends EditableProfileItem {

	public EditableProfileItemWithIcon(Context context) {
		super(context);
	}

	@Override
	public void setEditExternalClickListener(View.OnClickListener listener) {
		super.setEditExternalClickListener(listener);
		View icon = findViewById(R.id.editable_item_icon);
		if (icon != null) {
			icon.setVisibility(listener != null ? VISIBLE : INVISIBLE);
		}
	}
}
