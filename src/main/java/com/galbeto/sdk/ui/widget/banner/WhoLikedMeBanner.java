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
 * Upgrade offer over the "who liked me" grid, shown while that zone is unpaid; a tap opens its
 * payment page.
 */
public class WhoLikedMeBanner extends RelativeLayout {

	private DatingApplication application;

	public WhoLikedMeBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		application = (DatingApplication) getContext().getApplicationContext();
		inflate(getContext(), R.layout.banner_payment, this);
		((TextView) findViewById(R.id.banner_payment_text)).setText(R.string.widget_banner_who_liked_me);
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canShowPaymentPage()) {
					application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.WHO_LIKED_ME);
				}
			}
		};
		setOnClickListener(click);
		findViewById(R.id.banner_payment_button).setOnClickListener(click);
		hideBanner();
	}

	public void refresh() {
		if (canShowPaymentPage()) {
			showBanner();
		} else {
			hideBanner();
		}
	}

	public boolean canShowPaymentPage() {
		return !application.getPaymentManager().isWhoLikedMeAvailable();
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}

	public void hideBanner() {
		setVisibility(GONE);
	}
}
