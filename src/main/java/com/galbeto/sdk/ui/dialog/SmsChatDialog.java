/*
 * Reads a user and a place from the arguments and names the user in the message. On "start" it
 * asks the NetworkManager for an SMS chat with that user's id and the place; cancel only closes.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;

import tn.phoenix.api.actions.SmsAction;

/**
 * Offers an SMS chat with a user; "start" sends the SmsAction.
 */
public class SmsChatDialog extends BaseDialogFragment {

	private static final String ARG_USER = "user";
	private static final String ARG_PLACE = "place";

	public static SmsChatDialog newInstance(User user, SmsAction.Place place) {
		SmsChatDialog dialog = new SmsChatDialog();
		Bundle args = new Bundle();
		args.putParcelable(ARG_USER, user);
		args.putSerializable(ARG_PLACE, place);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final User user = getArguments().getParcelable(ARG_USER);
		final SmsAction.Place place = (SmsAction.Place) getArguments().getSerializable(ARG_PLACE);
		// A missing user or VCard leaves the name empty in the message.
		String name = user != null && user.getVCard() != null ? user.getVCard().getScreenName() : "";
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_sms_chat_title)
				.setMessage(getString(R.string.dialog_sms_chat_message, name))
				.setPositiveButton(R.string.dialog_sms_chat_start, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the user and place read when the dialog was built, captured as
						// final locals.
						getApplication().getNetworkManager().requestSmsChat(user.getId(), place);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
