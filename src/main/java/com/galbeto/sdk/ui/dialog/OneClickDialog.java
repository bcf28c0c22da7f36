/*
 * Offers to buy the private-chat feature. "Buy" opens the payment page through the PaymentManager;
 * "later" only closes the dialog.
 */
package com.galbeto.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.PaymentManager;

/**
 * After a paid SMS chat, offers to buy the chat membership in one step on the payment page.
 */
public class OneClickDialog extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dialog_one_click_title)
				.setMessage(R.string.dialog_one_click_message)
				.setPositiveButton(R.string.dialog_one_click_buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PaymentManager paymentManager = getApplication().getPaymentManager();
						// If there is no payment URL for CHAT_PRIVATE, the tap only closes the
						// dialog.
						if (paymentManager.isPaymentUrlExist(PaymentManager.PaidFeature.CHAT_PRIVATE)) {
							paymentManager.showPaymentPage(PaymentManager.PaidFeature.CHAT_PRIVATE);
						}
					}
				})
				.setNegativeButton(R.string.dialog_later, null)
				.create();
	}
}
