/*
 * Shows a title and message from the arguments with a single button. When openStore is set, the
 * button is labelled for an app update and opens the app's store page through openStorePage, which
 * ReviewDialog also calls.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.galbeto.sdk.R;

/**
 * A title, a message and one button; the button of an "update needed" message opens the store.
 */
public class MessageDialog extends BaseDialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_OPEN_STORE = "open_store";

	public static MessageDialog newInstance(String title, String message, boolean openStore) {
		MessageDialog dialog = new MessageDialog();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putBoolean(ARG_OPEN_STORE, openStore);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Final so that the click listener can read it.
		final boolean openStore = getArguments().getBoolean(ARG_OPEN_STORE);
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(ARG_TITLE))
				.setMessage(getArguments().getString(ARG_MESSAGE))
				.setPositiveButton(openStore ? R.string.dialog_update_app_button : android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (openStore) {
							openStorePage(getActivity());
						}
					}
				})
				.create();
	}

	/**
	 * Tries the store app's own URI scheme first. When no installed activity can handle it, the
	 * same intent is pointed at the store's web page so a browser can open it. Needs a live
	 * activity.
	 */
	static void openStorePage(android.app.Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		}
		activity.startActivity(intent);
	}
}
