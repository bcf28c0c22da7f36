/*
 * Keeps the payment page address for each paid feature, as sent by the server's payment zones. A
 * login requests the zones; onServerAction stores each banner action under its feature's zone key,
 * or removes the key when the banner is missing, so a stored address means that feature is behind
 * a payment page. The same reply decides whether the user is paid, updates the vCard and the
 * first-to-be-read login index, and posts a sticky zones-received event plus a payment-success
 * event on a change from unpaid to paid. showPaymentPage turns a stored action into a mobile URL
 * and opens the web payment fragment; logout clears every address.
 */
package com.galbeto.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventLogout;
import com.galbeto.sdk.events.BusEventPaymentSuccess;
import com.galbeto.sdk.events.BusEventPaymentZonesReceived;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.ui.fragment.PaymentFragmentWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tn.phoenix.api.actions.PaymentZoneAction;
import tn.phoenix.api.data.Photo;
import tn.phoenix.api.data.PhotoLevel;
import tn.phoenix.api.data.SplitType;
import tn.phoenix.api.data.payment.BehaviourBannerData;
import tn.phoenix.api.data.payment.CommunicationBannerData;
import tn.phoenix.api.data.payment.PaymentZoneData;

public class PaymentManager {

    private static PaymentManager paymentManager;
    private DatingApplication application;
    private TrackingManager trackingManager;
    protected UserManager userManager;
    protected List<PaidFeature> paidFeatures;
    /**
     * Keyed by PaidFeature zone string; a missing key means the server sent no payment banner for
     * that feature.
     */
    protected Map<String, String> paymentZoneUrls = new HashMap<String, String>();
    private final int FREE_TO_VIEW_PHOTO_INDEX = 0;

    public void onEvent(BusEventLogin event) {
        application.getNetworkManager().requestPaymentZones();
    }

    public void onEvent(BusEventLogout event) {
        paymentZoneUrls.clear();
    }

    protected PaymentManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        userManager = application.getUserManager();
        trackingManager = application.getTrackingManager();
        // The feature list is filled before the server-action and event-bus registrations.
        initFeatures();
        application.getNetworkManager().registerServerAction(this, PaymentZoneAction.class);
        application.getEventBus().register(this, BusEventLogin.class, BusEventLogout.class);
    }

    public static PaymentManager getInstance(Context context) {
        if (paymentManager == null) {
            paymentManager = new PaymentManager(context);
        }
        return paymentManager;
    }

    protected void initFeatures() {
        paidFeatures = new ArrayList<PaidFeature>();
        paidFeatures.add(PaidFeature.MAIL_COMPOSE);
        paidFeatures.add(PaidFeature.MAIL_READ);
        paidFeatures.add(PaidFeature.CHAT_PRIVATE);
        paidFeatures.add(PaidFeature.VIEW_BIG_PHOTO);
        paidFeatures.add(PaidFeature.SEARCH);
        paidFeatures.add(PaidFeature.USER_PROFILE_MORE_PHOTO);
    }

    protected void onServerAction(PaymentZoneAction paymentZoneAction) {
        if (paymentZoneAction.isSuccess()) {
            PaymentZoneData zoneData = paymentZoneAction.getResponse().getData();
            // Read before the vCard is updated below, so the unpaid-to-paid change can be detected
            // at the end.
            boolean wasPaidUser = application.getUserManager().getCurrentUser().getVCard().isPaid();
            BehaviourBannerData behaviourBanner = zoneData.getBehaviourBanner();

            updateZone(behaviourBanner.getUserprofileCommunbanner(), PaidFeature.CHAT_PRIVATE);
            updateZone(behaviourBanner.getUserprofileUptowrite(), PaidFeature.MAIL_COMPOSE);
            updateZone(behaviourBanner.getUserprofileUptoread(), PaidFeature.MAIL_READ);
            updateZone(behaviourBanner.getUserprofileBigphoto(), PaidFeature.VIEW_BIG_PHOTO);
            updateZone(behaviourBanner.getSearchBanner(), PaidFeature.SEARCH);
            updateZone(behaviourBanner.getLikeOrNotBanner(), PaidFeature.LIKE_OR_NOT);
            updateZone(behaviourBanner.getUserprofileLookingfor(), PaidFeature.LOOKING_FOR);
            updateZone(behaviourBanner.getWhoLikedMeBanner(), PaidFeature.WHO_LIKED_ME);
            updateZone(behaviourBanner.getSafeModeBanner(), PaidFeature.SAFE_MODE);
            updateZone(behaviourBanner.getMyLikesBanner(), PaidFeature.MY_LIKES);
            updateZone(behaviourBanner.getUserprofileMorephoto(), PaidFeature.USER_PROFILE_MORE_PHOTO);
            updateZone(behaviourBanner.getUserprofileCommunbanner(), PaidFeature.CHAT_PRIVATE);
            // The safe-mode banner feeds both SAFE_MODE and SHOW_SEXY_PHOTOS, so the two keys are
            // always present or absent together.
            updateZone(behaviourBanner.getSafeModeBanner(), PaidFeature.SHOW_SEXY_PHOTOS);
            updateZone(behaviourBanner.getPlayFullMembershipBanner(), PaidFeature.PLAY_FULL_MEMBERSHIP);
            updateZone(behaviourBanner.getPlayPromoteBanner(), PaidFeature.PLAY_PROMOTE);
            updateZone(behaviourBanner.getPlayOutOfRunBanner(), PaidFeature.PLAY_SPECIAL_DELIVERY);
            updateZone(behaviourBanner.getPlayNoAdsBanner(), PaidFeature.PLAY_NO_ADS);
            // Besides deciding paid state, this call stores or removes the side-menu and settings
            // addresses.
            boolean isPaidUser = getUserPaidState(zoneData);

            // Must run before isFirstToBeReadFeatureAvailable, which reads this paid flag.
            application.getUserManager().getCurrentUser().getVCard().setPaid(isPaidUser);
            PreferenceManager preferenceManager = application.getPreferenceManager();
            boolean isFirstToBeReadAvailable = isFirstToBeReadFeatureAvailable();
            // Example: feature available, stored index 0, login index 5 gives stored 6; later
            // replies keep 6 until the feature becomes unavailable and resets it to 0.
            if (!isFirstToBeReadAvailable) {
                preferenceManager.setLoginIndexWithFirstToBeReadFeature(0);
            } else if (preferenceManager.getLoginIndexWithFirstToBeReadFeature() == 0) {
                preferenceManager.setLoginIndexWithFirstToBeReadFeature(preferenceManager.getLoginIndex() + 1);
            }
            // Posted sticky so subscribers that register later still receive the latest zones.
            application.getEventBus().postSticky(new BusEventPaymentZonesReceived());
            if (isPaidUser && !wasPaidUser) {
                application.getEventBus().post(new BusEventPaymentSuccess());
            }
        }
    }

    protected boolean getUserPaidState(PaymentZoneData zoneData) {
        // Starts paid; a side-menu or settings action containing "membership" makes it unpaid, and
        // with both banners absent the user counts as paid.
        boolean isPaid = true;
        BehaviourBannerData behaviourBanner = zoneData.getBehaviourBanner();

        if (behaviourBanner.getSidebarCommunbanner() != null && !TextUtils.isEmpty(behaviourBanner.getSidebarCommunbanner().getAction())) {
            String link = behaviourBanner.getSidebarCommunbanner().getAction();
            paymentZoneUrls.put(PaidFeature.SIDE_MENU.getPhoenixZone(), link);
            if (link.contains("membership")) {
                isPaid = false;
            }
        } else {
            paymentZoneUrls.remove(PaidFeature.SIDE_MENU.getPhoenixZone());
        }

        if (behaviourBanner.getMysettingsUpstatus() != null && !TextUtils.isEmpty(behaviourBanner.getMysettingsUpstatus().getAction())) {
            String link = behaviourBanner.getMysettingsUpstatus().getAction();
            paymentZoneUrls.put(PaidFeature.MY_SETTINGS.getPhoenixZone(), behaviourBanner.getMysettingsUpstatus().getAction());
            if (link.contains("membership")) {
                isPaid = false;
            }
        } else {
            paymentZoneUrls.remove(PaidFeature.MY_SETTINGS.getPhoenixZone());
        }

        return isPaid;
    }

    private void updateZone(CommunicationBannerData zone, PaidFeature feature) {
        // A null banner or empty action removes the key, so an address from an earlier reply does
        // not linger.
        if (zone != null && !TextUtils.isEmpty(zone.getAction())) {
            paymentZoneUrls.put(feature.getPhoenixZone(), zone.getAction());
        } else {
            paymentZoneUrls.remove(feature.getPhoenixZone());
        }
    }

    protected String createPaymentUrl(String action) {
        String url = "";
        if (!action.contains("http")) {
            url = application.getNetworkManager().getPhoenixDomain();
        }
        action = url + action;
        action = action.replace("http://www.", "http://m.");
        action = action.replace("https://www.", "https://m.");

        return action;
    }

    public void trackPaymentAction(GATracking.Label label) {
        application.getTrackingManager().trackEvent(GATracking.Category.PAYMENT, GATracking.Action.OPEN, label);
    }

    public boolean isPaymentUrlExist(PaidFeature paidFeature) {
        // Presence of an address, not its content, decides whether a feature is paywalled.
        return paymentZoneUrls.get(paidFeature.getPhoenixZone()) != null;
    }

    /**
     * Enum of paid features and according phoenix zones
     */
    public static enum PaidFeature {
        MAIL_COMPOSE("userprofile_uptowrite"),
        MAIL_READ("userprofile_uptoread"),
        CHAT_PRIVATE("userprofile_communbanner"),
        VIEW_BIG_PHOTO("userprofile_bigphoto"),
        SEARCH("search"),
        SIDE_MENU("sidebar_communbanner"),
        MY_SETTINGS("mysettings_upstatus"),
        LOOKING_FOR("userprofile_lookingfor"),
        WHO_LIKED_ME("who_liked_me"),
        SAFE_MODE("safe_mode_full"),
        LIKE_OR_NOT("like_or_not"),
        SHOW_SEXY_PHOTOS("show_sexy_photos"),
        PLAY_FULL_MEMBERSHIP("full_member"),
        PLAY_PROMOTE("top_in_like_gallery"),
        PLAY_SPECIAL_DELIVERY("special_delivery"),
        MY_LIKES("my_liked_users"),
        USER_PROFILE_MORE_PHOTO("userprofile_morephoto"),
        PLAY_NO_ADS("disable_adds");

        private final String phoenixZone;

        PaidFeature(String phoenixZone) {
            this.phoenixZone = phoenixZone;
        }

        public String getPhoenixZone() {
            return phoenixZone;
        }
    }

    public void showPaymentPage(String action, String userId) {
        String url = createPaymentUrl(action);
        application.getFragmentMediator().showPhoenixPaymentPage(url, userId, PaymentFragmentWeb.InvocationPlace.OTHER);
    }

    public void showPaymentPage(String action) {
        showPaymentPage(action, null);
    }

    public void showPaymentPage(PaidFeature feature) {
        // Uses the raw action stored for the feature's zone, which createPaymentUrl then makes
        // absolute.
        String action = paymentZoneUrls.get(feature.getPhoenixZone());
        showPaymentPage(action, null);
    }

    public String getLookingForUrl() {
        String lookingForUrl = null;
        if (isPaymentUrlExist(PaidFeature.LOOKING_FOR)) {
            lookingForUrl = paymentZoneUrls.get(PaidFeature.LOOKING_FOR.getPhoenixZone());
        }
        return lookingForUrl;
    }

    public boolean isWhoLikedMeAvailable() {
        // Available exactly when the server sent no payment address for it.
        return !isPaymentUrlExist(PaidFeature.WHO_LIKED_ME);
    }

    private boolean isFirstToBeReadFeatureAvailable() {
        // Requires a paid user and a stored CHAT_PRIVATE address; either one missing makes it
        // unavailable.
        boolean isAvailable = application.getUserManager().getCurrentUser().getVCard().isPaid();
        if (isAvailable) {
            isAvailable = isPaymentUrlExist(PaidFeature.CHAT_PRIVATE);
        }
        return isAvailable;
    }

    public PaidFeature getSideMenuPaymentZone() {
        return PaidFeature.SIDE_MENU;
    }

    public boolean viewPhotoIsForbidden(int photoIndex, Photo photo) {
        boolean viewPhotoIsForbidden = false;
        // A photo without attributes is never forbidden.
        if (photo.getAttributes() != null) {
            PhotoLevel photoLevel = photo.getAttributes().getLevel();
            boolean isCurrentUserForTheSplit = application.getUserManager().isCurrentUserForSplit(SplitType.SPLIT_SEXY_BANNER_ND_CNF_WM);
            boolean isShowSexyPhotoForbiddenOnServer = isPaymentUrlExist(PaidFeature.SHOW_SEXY_PHOTOS);

            // Forbidden only when all four hold: the user is in the split, the photo is not at
            // index 0, its level is HARD or SEXY, and a show-sexy-photos address exists; the photo
            // at index 0 is always viewable.
            if (isCurrentUserForTheSplit && photoIndex > 0
                    && (photoLevel == PhotoLevel.HARD || photoLevel == PhotoLevel.SEXY) && isShowSexyPhotoForbiddenOnServer) {
                viewPhotoIsForbidden = true;
            } else {
                viewPhotoIsForbidden = false;
            }
        }
        return viewPhotoIsForbidden;
    }

    public boolean isAllMyLikesAvailable() {
        // Same rule as who-liked-me: all likes are viewable only when no MY_LIKES payment address
        // is stored.
        return !application.getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.MY_LIKES);
    }
}
