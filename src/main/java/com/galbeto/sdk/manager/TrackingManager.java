/*
 * Sends app analytics to several trackers: BMT events when an analytics key is configured, Google
 * Tag Manager data-layer pushes for screen views and events, and install or registration
 * conversions for ad networks whose ids come from overridable hooks. The constructor reads those
 * hooks, sets up BMT, registers for login and logout bus events and for registration and profile
 * server actions, then creates the Tag Manager and Analytics tracker and loads the container.
 * Shared state flows one way: login stores the Analytics client id, a later own-profile response
 * builds customDimensions that include that id, and every trackPageView or trackEvent merges those
 * dimensions into its push.
 */
package com.galbeto.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bmtanalytics.sdk.tracking.BMT;
import com.bmtanalytics.sdk.tracking.Configuration;
import com.bmtanalytics.sdk.tracking.Event;
import com.bmtanalytics.sdk.tracking.ExtraData;
import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventLogout;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.UIStatusListener;
import com.galbeto.sdk.util.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.millennialmedia.conversiontracking.MMConversionTracking;
import com.tapjoy.TapjoyConnect;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.RegistrationAction;
import tn.phoenix.api.data.AnalyticsData;

public class TrackingManager {

    /**
     * Limits how long initTagManager's result callback waits for the container load, in seconds.
     */
    private final int PENDING_RESULT_TIMEOUT_SECONDS = 2;

    /**
     * Set once in initBMT from whether the key string is non-empty; every BMT method checks it
     * before calling the SDK.
     */
    private boolean isBMTEnabled;
    private TagManager tagManager;
    private Tracker googleAnalyticsTracker;

    /**
     * Parameter key used by getClientId to read the client id from the Analytics tracker.
     */
    private final String CLIENT_ID_KEY = "&cid";
    /**
     * Fields for different goals
     */
    public String inomobiId;
    private String millenialGoalId1;
    private String millenialGoalId2;
    private String millenialGoalId3;
    private TapJoyData tapJoyData;
    private PreferenceManager preferenceManager;
    protected DatingApplication application;
    /**
     * Starts empty, so pushes made before any own-profile response carry only their own keys;
     * updateCustomDimensions replaces it whole rather than merging.
     */
    private Map<String, Object> customDimensions = Collections.emptyMap();
    /**
     * Null until the first login event; updateCustomDimensions copies whatever it holds at that
     * moment, so a profile response before login stores null under the client-id key.
     */
    private String clientId;

    public TrackingManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        preferenceManager = application.getPreferenceManager();
        // Hooks and BMT setup run before the Tag Manager exists; tagManager is assigned only after
        // init returns.
        init();

        tagManager = TagManager.getInstance(application);

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
        // Tracker built from the tracking-id resource; here it is only read for the client id.
        googleAnalyticsTracker = analytics.newTracker(R.string.ga_trackingId);

        // Runs last because it needs tagManager assigned above.
        initTagManager();
    }

    /**
     * Copies each hook's value into its field once; a hook that returns null disables its goal
     * method for the life of the object.
     */
    private void init() {
        inomobiId = getInomobiId();
        millenialGoalId1 = getMillenialGoalId1();
        millenialGoalId2 = getMillenialGoalId2();
        millenialGoalId3 = getMillenialGoalId3();
        tapJoyData = getTapJoyData();
        initBMT();
        // These registrations route registration actions and profile responses to the two
        // onServerAction overloads.
        application.getNetworkManager().registerServerAction(this, RegistrationAction.class);
        application.getNetworkManager().registerServerAction(this, ProfileAction.class);
    }

    /**
     * Init BMT tracking when an analytics key is configured. Tracks login, logout,
     * session start/end, registration, search and payments
     */
    private void initBMT() {
        String bmtAnalyticsKey = application.getString(R.string.bmt_analytics_key);
        // An empty or missing key leaves every BMT method a no-op, including the session listener
        // and the BMT part of login/logout handling.
        isBMTEnabled = !TextUtils.isEmpty(bmtAnalyticsKey);
        // Login and logout reach this object with or without BMT: login also reads the client id.
        application.getEventBus().register(this, BusEventLogin.class, BusEventLogout.class);
        if (isBMTEnabled) {
            // The same key string is parsed as a long; a non-numeric key throws
            // NumberFormatException here and stops construction.
            long bmt_api_key = Long.valueOf(application.getString(R.string.bmt_analytics_key));
            // Uploads every fifteen minutes, with gzip, logcat output and uncaught-exception
            // tracking all turned off.
            Configuration config = new Configuration.Builder().setUploadInterval(Configuration.UploadInterval.FIFTEEN_MINUTES)
                    .setGZIPEnabled(false).setLogcatEnabled(false).setUncaugthExceptionTracking(false).build();
            BMT.init(application, bmt_api_key, config);
            BMT.SessionData.setConfigurationID(1);
            // UI status changes reach this object only when BMT is enabled.
            application.addUIStatusListener(bmtUIListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initBMT registers it. Gaining UI counts as a session start and losing it as a session end.
     */
    private UIStatusListener bmtUIListener = new UIStatusListener() {
        @Override
        public void onUIStatusChange(boolean hasUI) {
            if (hasUI) {
                processBMTSessionStart();
            } else {
                processBMTSessionEnd();
            }
        }
    };


    public void processBMTSessionStart() {
        if (isBMTEnabled) {
            BMT.track(new Event(Event.Type.OTHER, "Session started"));
        }
    }

    public void processBMTSessionEnd() {
        if (isBMTEnabled) {
            BMT.track(new Event(Event.Type.OTHER, "Session ended"));
        }
    }

    /**
     * @return inmobi goal id
     */
    protected String getInomobiId() {
        // Returns null here, which keeps processInMobi a no-op unless a subclass returns an id.
        return null;
    }

    /**
     * @return millennial goal id 1
     */
    protected String getMillenialGoalId1() {
        // Returning null from any of the three goal hooks turns the matching processMillenial
        // method into a no-op.
        return null;
    }

    /**
     * @return millennial goal id 2
     */
    protected String getMillenialGoalId2() {
        return null;
    }

    /**
     * @return millennial goal id 3
     */
    protected String getMillenialGoalId3() {
        return null;
    }

    /**
     * @return tapjoy data object
     */
    protected TapJoyData getTapJoyData() {
        // Null keeps both TapJoy methods from calling the SDK; a subclass supplies the app id,
        // secret key and registration engagement id.
        return null;
    }

    /**
     * Raises install event
     *
     * @param context
     */
    public void processInMobi(Context context) {
        if (inomobiId != null) {
            // Only the presence of the id is checked; the id itself is not passed to the tracker
            // call.
            IMAdTracker.getInstance().reportAppDownloadGoal();
        }
    }

    /**
     * Tracks millennial goal 1 conversion
     *
     * @param context
     */
    public void processMillenial1(Context context) {
        if (millenialGoalId1 != null) {
            trackMillenialConversion(context, millenialGoalId1);
        }
    }

    /**
     * Tracks millennial goal 2 conversion
     *
     * @param context
     */
    public void processMillenial2(Context context) {
        if (millenialGoalId2 != null) {
            trackMillenialConversion(context, millenialGoalId2);
        }
    }

    /**
     * Tracks millennial goal 3 conversion
     *
     * @param context
     */
    public void processMillenial3(Context context) {
        if (millenialGoalId3 != null) {
            trackMillenialConversion(context, millenialGoalId3);
        }
    }

    /**
     * Common method for raising millennial events
     *
     * @param context
     * @param millenialGoalId
     */
    private void trackMillenialConversion(Context context, String millenialGoalId) {
        // All three goal methods funnel through here, each with its own goal id.
        MMConversionTracking.trackConversion(context, millenialGoalId);
    }

    /**
     * Raises tapjoy event
     */
    public void processTapJoyInstall() {
        if (tapJoyData != null) {
            TapjoyConnect.requestTapjoyConnect(application, tapJoyData.appId, tapJoyData.secretKey);
        }
    }

    /**
     * Raises tapjoy event
     */
    public void processTapJoyRegistration() {
        String referrer = preferenceManager.getKeyReferrer();
        if (referrer != null) {
            // Counts as a TapJoy source when the stored referrer contains this campaign marker
            // anywhere in the string.
            boolean isTapJoySource = preferenceManager.getKeyReferrer().contains("utm_campaign=tapj_aa");

            if (isTapJoySource && tapJoyData != null && tapJoyData.tapJoyEngagementIdReg != null) {
                // Opens a connection first when none exists, so actionComplete below has an
                // instance to call on.
                if (TapjoyConnect.getTapjoyConnectInstance() == null) {

                    TapjoyConnect.requestTapjoyConnect(application, tapJoyData.appId, tapJoyData.secretKey);
                }
                TapjoyConnect.getTapjoyConnectInstance().actionComplete(tapJoyData.tapJoyEngagementIdReg);
            }
        }
    }

    /**
     * Marks the user as an Appturbo user if the referrer comes from the Appturbo campaign
     */
    public void processAppturboRegistration(String referrer) {
        // Null or empty referrers leave the flag untouched; this method only ever sets the flag,
        // never clears it.
        if (!TextUtils.isEmpty(referrer)) {
            boolean isAppturboSource = referrer.contains("utm_campaign=aptur_aa");
            if (isAppturboSource) {
                preferenceManager.setIsAppturboUser();
            }
        }
    }

    /**
     * The public entry points forward to BMT-only helpers, which do nothing when BMT is disabled.
     */
    public void processPaymentSuccess() {
        processBMTPaymentSuccess();
    }

    private void processBMTPaymentSuccess() {
        if (isBMTEnabled) {
            BMT.track(new Event(Event.Type.PURCHASE, "PURCHASE"));
        }
    }

    public void processSearch() {
        processBMTSearch();
    }

    private void processBMTSearch() {
        if (isBMTEnabled) {
            BMT.track(new Event(Event.Type.SEARCH, "SEARCH"));
        }
    }

    private void processLogout() {
        if (isBMTEnabled) {
            // Drops the user id attached at login, so later session events are no longer tied to
            // that user.
            BMT.SessionData.removeExtraDataByKey("User ID");
        }
    }

    /**
     * Tracks every registration action it receives, without the success check that the profile
     * overload makes.
     */
    private void onServerAction(RegistrationAction action) {
        if (isBMTEnabled) {
            BMT.track(new Event(Event.Type.REGISTRATION, "REGISTRATION"));
        }

    }

    /**
     * Tags the page view event in GTM
     *
     * @param page page tag Enum
     */
    public void trackPageView(GATracking.Pages page) {
        // DataLayer.mapOf takes alternating key/value arguments; here the screen-name key maps to
        // the page enum's string. Dimensions are added afterwards, so a dimension with the same
        // key would overwrite it.
        Map<String, Object> tagMap = DataLayer.mapOf(getGTMTag(R.string.gtm_screenViewName_tag), page.toString());
        tagMap.putAll(customDimensions);
        tagManager.getDataLayer().pushEvent(getGTMTag(R.string.gtm_screen_view_tag), tagMap);
    }

    private String getGTMTag(int id) {
        return application.getResources().getString(id);
    }

    /**
     * Logs the BMT login first, then captures the client id for the next own-profile update.
     */
    public void onEvent(BusEventLogin event) {
        processBMTLogin();
        clientId = getClientId();
    }

    public void onEvent(BusEventLogout event) {
        processLogout();
    }

    public void processBMTLogin() {
        if (isBMTEnabled) {
            BMT.track(new Event(Event.Type.LOGIN, "LOGIN"));
            // Attaches the current user id to the BMT session; processLogout removes it again
            // under the same key.
            BMT.SessionData.addExtraData(new ExtraData("User ID", application.getUserManager().getCurrentUserId()));
        }
    }

    /**
     * Initializes the GTM tag manager for Google analytics Tracking
     */
    private void initTagManager() {
        int gtmContainerId = R.string.gtm_containerId;
        Utils.checkResources(application, gtmContainerId);
        // Prefers a container fetched from the network and falls back to the bundled default
        // binary.
        PendingResult<ContainerHolder> pendingResult = tagManager.loadContainerPreferNonDefault(getGTMTag(gtmContainerId),
                R.raw.defaultcontainer_binary);
        pendingResult.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                containerHolder.getContainer();
                // Asks for a fresh copy of the container once the callback fires, whether the load
                // finished or the timeout passed.
                containerHolder.refresh();
            }
        }, PENDING_RESULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);

    }

    public void onServerAction(ProfileAction action) {
        // Refreshes dimensions after a successful request for the user's own profile.
        if (action.isSuccess() && action.isOwnProfileRequest()) {
            updateCustomDimensions(action.getResponse().getData().getAnalyticsData());
        }
    }

    /**
     * Method for tracking event with Values from the Enum Class
     *
     * @param category
     * @param action
     * @param label
     */
    public void trackEvent(GATracking.Category category, GATracking.Action action, GATracking.Label label) {
        // Delegates with the label enum's string, so both overloads build the same map.
        trackEvent(category, action, label.toString());
    }

    /**
     * Method for tracking event with custom label value
     *
     * @param category
     * @param action
     * @param label
     */
    public void trackEvent(GATracking.Category category, GATracking.Action action, String label) {
        // Three alternating key/value pairs for category, action and label, each key taken from a
        // tag-name resource.
        Map<String, Object> tagMap = DataLayer.mapOf(getGTMTag(R.string.gtm_eventCategory_tag), category.toString(),
                getGTMTag(R.string.gtm_eventAction_tag), action.toString(), getGTMTag(R.string.gtm_eventLabel_tag),
                label);
        // Dimensions merge after the event fields, so a dimension key equal to a field key wins.
        tagMap.putAll(customDimensions);
        tagManager.getDataLayer().pushEvent(getGTMTag(R.string.gtm_event_tag), tagMap);
    }

    /**
     * Method updates the custom dimensions value after profile request
     *
     * @param analytics
     */
    private void updateCustomDimensions(AnalyticsData analytics) {
        // A null analytics block keeps the previous dimensions instead of clearing them.
        if (analytics != null) {
            // Thirteen key/value pairs: twelve profile values plus the client id captured at the
            // last login; the new map replaces the old one whole.
            customDimensions = DataLayer.mapOf(getGTMTag(R.string.gtm_userId_tag), analytics.getUserId(),
                    getGTMTag(R.string.gtm_landingId_tag), analytics.getLandingId(), getGTMTag(R.string.gtm_gender_tag),
                    analytics.getGender(), getGTMTag(R.string.gtm_loginPlatform_tag), analytics.getLoginPlatform(),
                    getGTMTag(R.string.gtm_loginActionWay_tag), analytics.getLoginActionWay(),
                    getGTMTag(R.string.gtm_regActionWay_tag), analytics.getRegActionWay(),
                    getGTMTag(R.string.gtm_regSource_tag), analytics.getRegSource(),
                    getGTMTag(R.string.gtm_regPlatform_tag), analytics.getRegPlatform(),
                    getGTMTag(R.string.gtm_everPaid_tag), analytics.getEverPaid(),
                    getGTMTag(R.string.gtm_paidStatus_tag), analytics.getPaidStatus(),
                    getGTMTag(R.string.gtm_registrationDate_tag), analytics.getRegistrationDate(),
                    getGTMTag(R.string.gtm_confirmationDate_tag), analytics.getConfirmationDate(),
                    getGTMTag(R.string.gtm_client_id), clientId);

        }
    }

    public String getClientId() {
        // onEvent for login caches this value in clientId.
        return googleAnalyticsTracker.get(CLIENT_ID_KEY);
    }

    /**
     * Holder for the values getTapJoyData returns; the TapJoy methods read its fields directly.
     */
    protected class TapJoyData {
        public String appId;
        public String secretKey;
        public String tapJoyEngagementIdReg;
    }
}
