/*
 * Builds a dialog around a BannerImageView, which the RemarketingManager fills for the placement
 * given in the arguments, plus a close button. The cancelable flag is applied in two places: to
 * the fragment in newInstance, and to outside touches each time the dialog is built.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.galbeto.sdk.R;
import com.galbeto.sdk.remarketing.BannerImageView;
import com.galbeto.sdk.remarketing.RemarketingManager;

/**
 * Shows the remarketing banner of a placement; a cancelable one also closes on back or outside.
 */
public class RemarketingDialog extends BaseDialogFragment {

	private static final String ARG_PLACEMENT = "placement";
	private static final String ARG_CANCELABLE = "cancelable";

	public static RemarketingDialog newInstance(RemarketingManager.RemarketingPlacement placement, boolean cancelable) {
		RemarketingDialog dialog = new RemarketingDialog();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PLACEMENT, placement);
		args.putBoolean(ARG_CANCELABLE, cancelable);
		dialog.setArguments(args);
		// This governs dismissal by the back key.
		dialog.setCancelable(cancelable);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RemarketingManager.RemarketingPlacement placement = (RemarketingManager.RemarketingPlacement) getArguments().getSerializable(ARG_PLACEMENT);
		BannerImageView bannerView = new BannerImageView(getActivity());
		bannerView.setAdjustViewBounds(true);
		// The manager receives the view to fill before the dialog is created around it.
		getApplication().getRemarketingManager().requestBanner(bannerView, placement);
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setView(bannerView)
				.setNegativeButton(R.string.dialog_close, null)
				.create();
		// The outside-touch setting belongs to the Dialog, which is rebuilt on every creation, so
		// the flag is read back from the arguments each time.
		dialog.setCanceledOnTouchOutside(getArguments().getBoolean(ARG_CANCELABLE));
		return dialog;
	}
}
