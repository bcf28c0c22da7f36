/*
 * Builds a dialog that cannot be cancelled, with a message made from the user in the arguments.
 * Either button clears the preference that requests this confirmation. The edit button then also
 * opens the own profile through the FragmentMediator.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;

/**
 * Shows a new user the profile data registration gave them: "confirm" accepts it, "edit" opens
 * the own profile. Either answer ends the pending confirmation.
 */
public class InfoConfirmDialog extends BaseDialogFragment {

	private static final String ARG_USER = "user";

	public static InfoConfirmDialog newInstance(User user) {
		InfoConfirmDialog dialog = new InfoConfirmDialog();
		Bundle args = new Bundle();
		args.putParcelable(ARG_USER, user);
		dialog.setArguments(args);
		// Back and outside touches are ignored, so the user must pick one of the two buttons to
		// close it.
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		User user = getArguments().getParcelable(ARG_USER);
		// This plain message is used when the user or its VCard is missing.
		String message = getString(R.string.dialog_info_confirm_message);
		if (user != null && user.getVCard() != null) {
			VCard vCard = user.getVCard();
			// A missing gender or location becomes an empty string in the details. The gender
			// appears as its enum name in lower case.
			message = getString(R.string.dialog_info_confirm_details, vCard.getScreenName(), vCard.getAge(),
					vCard.getGender() != null ? vCard.getGender().name().toLowerCase() : "",
					vCard.getLocationString() != null ? vCard.getLocationString() : "");
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_info_confirm_title)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_info_confirm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getApplication().getPreferenceManager().setUserInfoNeedToConfirm(false);
					}
				})
				.setNegativeButton(R.string.dialog_info_confirm_edit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing edit also answers the prompt, so the flag is cleared here as
						// well, before the profile opens.
						getApplication().getPreferenceManager().setUserInfoNeedToConfirm(false);
						getApplication().getFragmentMediator().showOwnProfile();
					}
				})
				.create();
	}
}
