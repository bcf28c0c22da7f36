/*
 * Builds a multi-line text editor prefilled from the arguments. When OK is tapped, it passes the
 * trimmed text to the listener given to newInstance; cancel only closes the dialog. The listener
 * is kept only in a field, so a recreated instance closes itself at once.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.galbeto.sdk.R;
import com.galbeto.sdk.ui.widget.EditableProfileItem;

/**
 * Edits the profile description; the listener gets the new text on the positive button.
 */
public class EditDescriptionDialog extends BaseDialogFragment {

	private static final String ARG_TEXT = "text";

	private EditableProfileItem.OnEditFinishedListener listener;
	private EditText editText;

	/**
	 * The text goes into the arguments so it survives recreation; the listener is only assigned to
	 * the field and is not saved.
	 */
	public static EditDescriptionDialog newInstance(String description, EditableProfileItem.OnEditFinishedListener listener) {
		EditDescriptionDialog dialog = new EditDescriptionDialog();
		Bundle args = new Bundle();
		args.putString(ARG_TEXT, description);
		dialog.setArguments(args);
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		editText = new EditText(getActivity());
		// The id lets the EditText save and restore its own text when the dialog is recreated.
		editText.setId(R.id.dialog_edit_description_text);
		editText.setMinLines(3);
		// After recreation the restored text holds the user's edits, so the original text is
		// loaded only on first creation.
		if (savedInstanceState == null) {
			editText.setText(getArguments().getString(ARG_TEXT));
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_edit_description_title)
				.setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// Leading and trailing spaces are dropped, so a field left blank
							// yields an empty string.
							listener.onEditFinished(editText.getText().toString().trim());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A recreated dialog has lost its listener, so an edit could not be saved.
		if (listener == null) {
			dismissAllowingStateLoss();
		}
	}
}
