/*
 * Base class for the SDK's dialogs. Subclasses only build their dialog; on a real dismissal this
 * class reports the fragment's tag to the DialogHelper and posts BusEventDialogDismissed.
 */
package com.galbeto.sdk.ui.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventDialogDismissed;

/**
 * Tells the DialogHelper and the bus when the dialog goes away for good (not on a recreate).
 */
public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * Casts the host activity's application, so it is valid only while the fragment is attached.
	 */
	protected DatingApplication getApplication() {
		return (DatingApplication) getActivity().getApplication();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A configuration change dismisses and recreates the dialog, so reporting then would mark
		// as gone a dialog that comes back. getActivity is null once the fragment is detached.
		if (getActivity() != null && !getActivity().isChangingConfigurations()) {
			getApplication().getDialogHelper().onDialogDismissed(getTag());
			getApplication().getEventBus().post(new BusEventDialogDismissed());
		}
	}
}
