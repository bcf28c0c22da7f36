/*
 * Wraps an indeterminate ProgressDialog whose message comes from the arguments. Neither the back
 * key nor an outside touch closes it.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A spinner with a message that the user cannot close; the code hides it by its tag.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

	private static final String ARG_MESSAGE = "message";

	public static ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment dialog = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		dialog.setArguments(args);
		// This blocks the back key; outside touches are blocked on the dialog itself in
		// onCreateDialog.
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString(ARG_MESSAGE));
		// Only a spinner is shown, with no percentage.
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
