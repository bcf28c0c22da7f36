/*
 * Builds an alert dialog around an EditText made in code. On the add button, a non-empty trimmed
 * number is sent through the network manager, and either button closes the dialog.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.galbeto.sdk.R;

/**
 * Asks for the phone number SMS chats go to and sends it to the server.
 */
public class AddPhoneDialog extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText phoneView = new EditText(getActivity());
		// The view id lets the framework save and restore the typed text when the dialog is
		// recreated.
		phoneView.setId(R.id.dialog_add_phone_number);
		phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneView.setHint(R.string.dialog_add_phone_hint);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_add_phone_title)
				.setMessage(R.string.dialog_add_phone_message)
				.setView(phoneView)
				.setPositiveButton(R.string.dialog_add_phone_add, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String phone = phoneView.getText().toString().trim();
						// Blank or whitespace-only input sends nothing, and the dialog still
						// closes.
						if (!TextUtils.isEmpty(phone)) {
							getApplication().getNetworkManager().requestAddPhone(phone);
						}
					}
				})
				.setNegativeButton(R.string.dialog_later, null)
				.create();
	}
}
