/*
 * Inflates banner_payment, sets its text, and gives the whole banner and its button the same click
 * listener; the banner starts GONE. showPaymentPage opens the payment page only when the payment
 * manager has a URL for the LIKE_OR_NOT feature.
 */
package com.galbeto.sdk.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.PaymentManager;

/**
 * Covers the Like-or-not photo with an upgrade offer. Hidden until showBanner(); a tap opens the
 * like_or_not payment page.
 */
public class LikeOrNotPaymentBanner extends RelativeLayout {

	private DatingApplication application;

	public LikeOrNotPaymentBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		application = (DatingApplication) getContext().getApplicationContext();
		inflate(getContext(), R.layout.banner_payment, this);
		((TextView) findViewById(R.id.banner_payment_text)).setText(R.string.widget_banner_like_or_not);
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPaymentPage();
			}
		};
		setOnClickListener(click);
		findViewById(R.id.banner_payment_button).setOnClickListener(click);
		hideBanner();
	}

	public void showPaymentPage() {
		PaymentManager paymentManager = application.getPaymentManager();
		// Without a URL for this feature, a tap does nothing.
		if (paymentManager.isPaymentUrlExist(PaymentManager.PaidFeature.LIKE_OR_NOT)) {
			paymentManager.showPaymentPage(PaymentManager.PaidFeature.LIKE_OR_NOT);
		}
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}

	public void hideBanner() {
		setVisibility(GONE);
	}
}
