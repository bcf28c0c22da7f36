/*
 * Asks the user to rate the app. "Rate" records this in the preferences and opens the store page
 * through MessageDialog.openStorePage; "later" only closes. On a real dismissal it posts
 * BusEventDialogRateAppDismissed in addition to what BaseDialogFragment reports.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventDialogRateAppDismissed;

/**
 * Asks the user to rate the app; "rate" opens the store page and ends the asking. Its dismissal
 * is posted as BusEventDialogRateAppDismissed.
 */
public class ReviewDialog extends BaseDialogFragment {

	/**
	 * Where it is asked from; every place (only the login so far) shows the same dialog.
	 */
	public enum FromType {
		LOGIN
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_review_title)
				.setMessage(R.string.dialog_review_message)
				.setPositiveButton(R.string.dialog_review_rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getApplication().getPreferenceManager().setRateAppDone();
						MessageDialog.openStorePage(getActivity());
					}
				})
				.setNegativeButton(R.string.dialog_later, null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// super still tells the DialogHelper and posts BusEventDialogDismissed. The same
		// configuration-change check keeps the extra event from firing on a recreate.
		super.onDismiss(dialog);
		if (getActivity() != null && !getActivity().isChangingConfigurations()) {
			getApplication().getEventBus().post(new BusEventDialogRateAppDismissed());
		}
	}
}
