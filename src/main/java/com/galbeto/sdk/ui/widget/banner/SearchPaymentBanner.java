/*
 * A list footer built in code with a caller-supplied message. refresh shows the content only when
 * the footer is enabled and a SEARCH payment URL exists. It also sets bottom padding equal to the
 * bottom menu's height while that menu is visible. The banner listens for payment-zone events only
 * while attached and refreshes on each one. isFooterBannerVisible reports whether the offer is
 * really on screen.
 */
package com.galbeto.sdk.ui.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventPaymentZonesReceived;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.ui.FragmentMediator;

/**
 * Footer of the search list. While the search zone is unpaid it offers the upgrade (a tap opens
 * the payment page) and the list stops paging. Only its content is hidden otherwise, because a
 * list footer keeps its place even when gone. It keeps clear of the bottom menu.
 */
public class SearchPaymentBanner extends RelativeLayout {

	private DatingApplication application;
	private View content;
	private boolean footerViewEnabled;

	public SearchPaymentBanner(Context context, String message) {
		super(context);
		application = (DatingApplication) context.getApplicationContext();
		// A list footer needs AbsListView layout params.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		inflate(context, R.layout.banner_payment, this);
		// The first child of the inflated layout; only this child is shown or hidden.
		content = getChildAt(0);
		((TextView) findViewById(R.id.banner_payment_text)).setText(message);
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility is checked again when the tap arrives.
				if (isFooterBannerVisible()) {
					application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.SEARCH);
				}
			}
		};
		content.setOnClickListener(click);
		findViewById(R.id.banner_payment_button).setOnClickListener(click);
		content.setVisibility(GONE);
	}

	public void setFooterViewEnabled(boolean enabled) {
		footerViewEnabled = enabled;
		refresh();
	}

	public void refresh() {
		boolean show = footerViewEnabled && application.getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.SEARCH);
		content.setVisibility(show ? VISIBLE : GONE);
		FragmentMediator mediator = application.getFragmentMediator();
		int bottom = mediator.isBottomMenuVisible() ? mediator.getBottomMenuHeight() : 0;
		// Padding is set only when it changes, because setPadding asks for a new layout.
		if (getPaddingBottom() != bottom) {
			setPadding(0, 0, 0, bottom);
		}
	}

	/**
	 * The zones may arrive after the results: the banner follows them while it is on screen.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		application.getEventBus().registerSticky(this, BusEventPaymentZonesReceived.class);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters before the super call, so no event reaches a detached banner.
		application.getEventBus().unregister(this, BusEventPaymentZonesReceived.class);
		super.onDetachedFromWindow();
	}

	public void onEvent(BusEventPaymentZonesReceived event) {
		refresh();
	}

	public boolean isFooterBannerVisible() {
		return getVisibility() == VISIBLE && content.getVisibility() == VISIBLE;
	}
}
