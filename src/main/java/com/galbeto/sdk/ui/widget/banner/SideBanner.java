/*
 * A side-menu banner that shows a membership offer, a remarketing image or a features offer,
 * chosen from the current user's paid state and the remarketing and payment managers. init builds
 * the content only for a logged-in user. Payment-zone and login events received while attached
 * rebuild it through initUI. The membership and features click handlers check that the side-menu
 * payment zone has a URL, then close the side menu through the event bus and open that payment
 * page. Both handlers use the paymentManager field, which is set only in onAttachedToWindow.
 */
package com.galbeto.sdk.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventCloseSideMenu;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventPaymentZonesReceived;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.remarketing.BannerImageView;
import com.galbeto.sdk.remarketing.RemarketingManager;

@SuppressWarnings("deprecation")
public class SideBanner extends RelativeLayout {

	protected DatingApplication application;
	protected PaymentManager paymentManager;
	protected BannerImageView remarketingBanner;

	public SideBanner(Context context) {
		super(context);
		init(context);
	}

	public SideBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SideBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		if (application.getNetworkManager().isLoggedIn()) {
			initUI();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Unregistering first keeps the registration from depending on whether an earlier detach
		// already unregistered this view.
		application.getEventBus().unregister(this);
		application.getEventBus().register(this, BusEventPaymentZonesReceived.class, BusEventLogin.class);
		// This is the only assignment of paymentManager, so the click handlers depend on the view
		// having been attached.
		paymentManager = application.getPaymentManager();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		application.getEventBus().unregister(this);
	}

	protected void initUI() {
		// Clears the previous banner so each rebuild replaces it. EMPTY has no case below, so in
		// that case the banner stays empty.
		removeAllViews();
		switch (getBannerType()) {
			case MEMBERSHIP: {
				inflateMembershipBanner();
				break;
			}
			case REMARKETING : {
				addRemarketingBanner();
				break;
			}
			case FEATURES: {
				inflateFeaturesBanner();
				break;
			}
		}
	}

	protected void inflateMembershipBanner() {
		View layout = inflate(getContext(), R.layout.banner_membership, this);

		setOnClickListener(membershipClickListener);

		Gender gender = application.getUserManager().getCurrentUser().getVCard().getGender();
		int bgId;
		// Any gender other than MALE gets the female background.
		if (gender.equals(Gender.MALE)) {
			bgId = R.drawable.bg_banner_payment_page_male_selector;
		} else {
			bgId = R.drawable.bg_banner_payment_page_female_selector;
		}

		setBackgroundImage(layout, bgId);
	}

	protected void addRemarketingBanner() {
		remarketingBanner = new BannerImageView(getContext());
		remarketingBanner.setAdjustViewBounds(true);
		addView(remarketingBanner);
		// The remarketing manager fills the image view created in code for the MENU placement.
		application.getRemarketingManager().requestBanner(remarketingBanner, RemarketingManager.RemarketingPlacement.MENU);
	}
	
	protected void inflateFeaturesBanner() {
		View layout = inflate(getContext(), R.layout.banner_buy_features, this);

		setOnClickListener(featuresClickListener);

		Gender gender = application.getUserManager().getCurrentUser().getVCard().getGender();
		int bgId;
		if (gender.equals(Gender.MALE)) {
			bgId = R.drawable.bg_banner_buy_features_male_selector;
		} else {
			bgId = R.drawable.bg_banner_buy_features_female_selector;
		}

		setBackgroundImage(layout, bgId);
	}

	private void setBackgroundImage(View layout, int bgId) {
		ImageView bannerBackground = (ImageView) layout.findViewById(R.id.banner_background);
		bannerBackground.setImageResource(bgId);
	}

	/**
	 * Checks are made in priority order. An unpaid user always gets MEMBERSHIP. A paid user gets
	 * REMARKETING when a side-menu banner is available, otherwise FEATURES when the SIDE_MENU
	 * feature has a payment URL, and otherwise EMPTY.
	 */
	protected BannerType getBannerType() {
		if (!application.getUserManager().getCurrentUser().getVCard().isPaid()) {
			return BannerType.MEMBERSHIP;
		} 

		if (application.getRemarketingManager().isSideMenuBannerAvailable()) {
			return BannerType.REMARKETING;
		}

		if (application.getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.SIDE_MENU)) {
			return BannerType.FEATURES;
		}

		return BannerType.EMPTY;
	}

	public void onEvent(BusEventPaymentZonesReceived event) {
		initUI();
	}

	public void onEvent(BusEventLogin event) {
		initUI();
	}

	protected OnClickListener membershipClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (canShowPaymentPage()) {
				application.getPaymentManager().trackPaymentAction(
						GATracking.Label.PAYMENT_LEFT_MENU_FULL_MEMBERSHIP);
				application.getEventBus().post(BusEventCloseSideMenu.getInstance());
				showPhoenixPaymentPage();
			}
		}
	};

	/**
	 * Records the generic left-menu open event on every tap, but records the payment action only
	 * after the payment page is shown.
	 */
	protected OnClickListener featuresClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			application.getTrackingManager().trackEvent(GATracking.Category.PAYMENT, GATracking.Action.OPEN, GATracking.Label.LEFT_MENU);
			if (canShowPaymentPage()) {
				application.getEventBus().post(BusEventCloseSideMenu.getInstance());
				showPhoenixPaymentPage();
				paymentManager.trackPaymentAction(GATracking.Label.PAYMENT_LEFT_MENU_FEATURES);
			}
		}
	};

	private boolean canShowPaymentPage() {
		// Checks the URL for the zone that getSideMenuPaymentZone returns, which is a separate
		// test from the PaidFeature.SIDE_MENU check in getBannerType.
		return paymentManager.isPaymentUrlExist(paymentManager.getSideMenuPaymentZone());
	}

	private void showPhoenixPaymentPage() {
		paymentManager.showPaymentPage(paymentManager.getSideMenuPaymentZone());
	}

	protected enum BannerType {MEMBERSHIP, REMARKETING, FEATURES, EMPTY}

}
