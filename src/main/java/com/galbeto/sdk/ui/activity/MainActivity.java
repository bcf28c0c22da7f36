/*
 * Hosts the signed-in main screen: a toolbar with a custom view, a left side-menu drawer and an
 * area for the current content fragment, and it turns bus events and notification intents into
 * FragmentMediator navigation. onCreate builds the toolbar, caches managers and sets up the
 * mediator. It then either looks up the restored content fragment by its saved tag or shows the
 * first screen, before building the menu and drawer. A notification intent becomes one pending
 * Runnable, which runs only once the activity is resumed and the network session is alive;
 * otherwise onResume retries it. Bus subscriptions and the fragment and back-stack listeners last
 * from onStart to onStop. The fragment passed to setCurrentContentFragment drives menu
 * highlighting, the title and the top margin under the toolbar.
 */
package com.galbeto.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventChangeActionBarVisibility;
import com.galbeto.sdk.events.BusEventCloseSideMenu;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventDialogRateAppDismissed;
import com.galbeto.sdk.events.BusEventFacebookPhotoUploaded;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventLogout;
import com.galbeto.sdk.events.BusEventMainPhotoChanged;
import com.galbeto.sdk.events.BusEventOpenNotification;
import com.galbeto.sdk.events.BusEventSetCurrentContentTitle;
import com.galbeto.sdk.events.BusEventShowNotification;
import com.galbeto.sdk.events.BusEventSideMenuStateChanged;
import com.galbeto.sdk.events.BusEventSmsChatPaymentSuccess;
import com.galbeto.sdk.events.BusEventUpdateActionBarTitle;
import com.galbeto.sdk.events.BusEventUserPhotoDeleted;
import com.galbeto.sdk.events.navigation.BusEventOpenActivities;
import com.galbeto.sdk.events.navigation.BusEventOpenChat;
import com.galbeto.sdk.events.navigation.BusEventOpenFavorites;
import com.galbeto.sdk.events.navigation.BusEventOpenSearch;
import com.galbeto.sdk.gcm.BasePushMessage;
import com.galbeto.sdk.manager.AnimationManager;
import com.galbeto.sdk.manager.BaseLeftMenuManager;
import com.galbeto.sdk.manager.ListLeftMenuManager;
import com.galbeto.sdk.manager.NetworkManager;
import com.galbeto.sdk.manager.PreferenceManager;
import com.galbeto.sdk.manager.PushMessageManager;
import com.galbeto.sdk.manager.TrackingManager;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.MailMessage;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.FragmentMediator;
import com.galbeto.sdk.ui.animation.ActionBarContainer;
import com.galbeto.sdk.ui.dialog.ReviewDialog;
import com.galbeto.sdk.ui.fragment.BaseBottomMenuFragment;
import com.galbeto.sdk.ui.fragment.BaseContentFragment;
import com.galbeto.sdk.ui.fragment.BaseFragment;
import com.galbeto.sdk.ui.fragment.OwnPhotosPagerFragment;
import com.galbeto.sdk.ui.fragment.UserPhotoPagerFragment;
import com.galbeto.sdk.ui.widget.UserRoundedPhoto;
import com.galbeto.sdk.util.Debug;
import com.galbeto.sdk.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private String TAG = MainActivity.class.getSimpleName();

    /**
     * Holds at most one deferred notification action. A newer intent replaces one that has not run
     * yet, and the field is cleared as soon as it runs.
     */
    private Runnable pendingNotificationRunnable;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private final String EXTRA_CURRENT_CONTENT_FRAGMENT_TAG = "current_content_fragment_tag";
    private final String NEED_TO_TRY_TO_SHOW_ONE_CLICK_DIALOG = "need_to_try_to_show_one_click_dialog";

    /**
     * Set by an SMS chat payment success and consumed by the next rate-app dismissal. It is saved
     * with the instance state, so it survives recreation.
     */
    private boolean needToTryToShowOneClickDialog;

    protected NetworkManager networkManager;
    protected AnimationManager animationManager;
    protected PreferenceManager preferenceManager;
    protected FragmentMediator fragmentMediator;
    protected TrackingManager analyticsManager;
    protected BaseLeftMenuManager mainMenuManager;

    protected DrawerLayout drawerLayout;
    /**
     * Simple class names of fragments that get no top margin, so their content draws under the
     * toolbar. Matching is by getSimpleName only, so classes in different packages with the same
     * simple name are treated alike.
     */
    protected List<String> translucentActionBarFragments = new ArrayList<String>();

    protected Toolbar toolbar;
    protected UserRoundedPhoto userPhoto;
    private BaseContentFragment currentContentFragment;
    private BaseBottomMenuFragment currentBottomFragment;
    private View leftMenuDrawer;
    private View contentRoot;

    private boolean isBackPressed;
    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be looked up before anything that sets its margin or toggles its enabled state.
        contentRoot = findViewById(R.id.content_container);
        initActionBar();
        initManagers();
        fragmentMediator = application.getFragmentMediator();
        // The mediator is bound to this activity before any fragment is shown through it.
        fragmentMediator.init(this);

        application.getNotificationViewManager().setCurrentActivity(this);

        // On recreation the fragment manager restores its fragments itself. So only the reference
        // is recovered by tag, and showFirstFragment is skipped so that a second fragment is not
        // added.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(EXTRA_CURRENT_CONTENT_FRAGMENT_TAG)){
                String tag = savedInstanceState.getString(EXTRA_CURRENT_CONTENT_FRAGMENT_TAG);
                currentContentFragment = (BaseContentFragment) getSupportFragmentManager().findFragmentByTag(tag);
            }
            needToTryToShowOneClickDialog = savedInstanceState.getBoolean(NEED_TO_TRY_TO_SHOW_ONE_CLICK_DIALOG);
        }else  if(currentContentFragment == null){
            showFirstFragment();
        }

        // The menu is built only when logged in. Otherwise leftMenuDrawer stays null, and the menu
        // button and header refresh do nothing until a login event builds the menu.
        if(leftMenuDrawer == null && application.getNetworkManager().isLoggedIn()){
            initLeftMenu();
        }
        // Assigns drawerLayout, which the login, logout and close-menu handlers all use.
        initNavigationDrawer();
        initProgressView();
        initTranslucentActionBar();

        // Limited to a fresh start, so a configuration change does not run the initial dialog
        // chain again.
        if (savedInstanceState == null) {
            showInitialDialog();
        }
    }

    /**
     * True when the launch intent carries either the in-app notification key or the push "type"
     * key.
     */
    private boolean hasNotificationEvent(){
        Intent intent = getIntent();
        return intent != null && intent.getExtras() != null && (intent.getExtras().containsKey("notification_action") || intent.getExtras().containsKey("type"));
    }


    /**
     * Bundle.getBoolean returns false for a missing key, so the dialog opens only when the extra
     * is present and true.
     */
    private void showAddPhoneDialog(){
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.getBoolean("sms_chat_add_phone")){
                analyticsManager.trackEvent(GATracking.Category.PAYMENT, GATracking.Action.OPEN, GATracking.Label.ADD_PHONE_DIALOG);
                getDialogHelper().showAddPhoneDialog();
            }
        }
    }

    /**
     * A logged-in user, or a launch from a notification, goes to search; anyone else is sent to
     * the auth activity.
     */
    protected void showFirstFragment(){
        if(application.getNetworkManager().isLoggedIn() || hasNotificationEvent()){
            fragmentMediator.showSearch();
        }else{
            fragmentMediator.showAuthActivity();
        }
    }

    /**
     * Does nothing if any of the three startup dialogs is already open, so calling it again after
     * login adds no duplicate. Otherwise the order is: info confirmation first, then the
     * post-login review, then the add-phone dialog, which needs both no open review dialog and the
     * sms_chats_enable resource.
     */
    protected void showInitialDialog(){
        if(!isInitialDialogShown()){
            // Turns the one-time registration flag into the persistent needs-confirm flag and
            // clears the first one. This method never clears needs-confirm, so the confirm dialog
            // keeps taking priority.
            if(preferenceManager.isNewRegistration()){
                preferenceManager.setUserInfoNeedToConfirm(true);
                preferenceManager.setIsNewRegistration(false);
            }

            if(preferenceManager.isUserInfoNeedToConfirm()){
                User user = application.getUserManager().getCurrentUser();
                getDialogHelper().showInfoConfirmDialog(user);
            }else{
                if (application.getRateTheAppPopupManager().needToShowAfterLogin()) {
                    getDialogHelper().showReviewDialog(ReviewDialog.FromType.LOGIN);
                }else if(!getDialogHelper().isDialogShowing("ReviewDialog")){
                    if(application.getResources().getBoolean(R.bool.sms_chats_enable)){
                        showAddPhoneDialog();
                    }
                }
            }
        }
    }

    /**
     * Dialogs are matched by these fragment tag strings.
     */
    private boolean isInitialDialogShown(){
        return getDialogHelper().isDialogShowing("ReviewDialog")
                || getDialogHelper().isDialogShowing("dialog_info_confirm")
                || getDialogHelper().isDialogShowing("AddPhoneDialog");
    }

    /**
     * Caches the application's managers in fields. This must run before showInitialDialog or any
     * handler that uses preferenceManager or analyticsManager.
     */
    protected void initManagers(){
        preferenceManager = application.getPreferenceManager();
        userManager = application.getUserManager();
        mainMenuManager = application.getLeftMenuManager();
        networkManager = application.getNetworkManager();
        analyticsManager = application.getTrackingManager();
        animationManager = application.getAnimationManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * A left drawer that was open before recreation would come back open, so it is closed here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //check is left drawer visible, if so - close it
        if(drawerLayout.isDrawerVisible(Gravity.LEFT)){
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * The toolbar stands in as the action bar and shows only the custom view. Zero insets let that
     * view span the full width. The animation manager receives the container so later title
     * changes are animated.
     */
    protected void initActionBar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_custom_view);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View menuButton = toolbar.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(getMenuClickListener());

        ViewGroup actionBarRoot = (ViewGroup)toolbar.findViewById(R.id.action_bar_container);
        application.getAnimationManager().initActivity(actionBarRoot, this);

        hideActionBarProgress();
    }

    /**
     * Runs once per instance from onCreate. These two photo pager fragments always get the
     * translucent bar.
     */
    protected void initTranslucentActionBar(){
        translucentActionBarFragments.add(OwnPhotosPagerFragment.class.getSimpleName());
        translucentActionBarFragments.add(UserPhotoPagerFragment.class.getSimpleName());
    }

    /**
     * Skips duplicates. It only affects later setCurrentContentFragment calls, not the fragment
     * already shown.
     */
    public void addTranslucentActioBarToFragment(Class classToAdd){
        String className = classToAdd.getSimpleName();
        if(!translucentActionBarFragments.contains(className)){
            translucentActionBarFragments.add(className);
        }
    }

    /**
     * When not resumed, the drawer is unlocked but the menu is neither built nor selected here,
     * and no dialog is shown.
     */
    public void onEvent(BusEventLogin event){
        if(isActivityResumed()){
            initLeftMenu();
            mainMenuManager.selectMenuItem(getCurrentContentFragment());
            showInitialDialog();
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    public void onEvent(BusEventLogout event){
        // Locked closed, so a swipe can no longer open the menu after logout.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
    }

    /**
     * A push intent is recognised by its "type" extra. The work happens in a runnable that handles
     * the serialized "data" message and then tracks it. The runnable reads from the captured
     * intent, not from getIntent.
     */
    public void tryProcessPushIntent(final Intent intent){
        if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")){
            pendingNotificationRunnable = new Runnable() {
                @Override
                public void run() {
                    PushMessageManager pushMessageManager = application.getPushMessageManager();

                    String actionType = intent.getExtras().getString("type");
                    if (actionType != null) {
                        BasePushMessage pushMessage = (BasePushMessage) intent.getSerializableExtra("data");
                        if (pushMessage == null) {
                            Log.d(TAG, "\nCouldn't find handler for action: " + actionType);
                        } else {
                            pushMessage.handle(application, intent);
                            pushMessageManager.trackAction(intent);
                        }
                    }
                }
            };
            tryShowPendingNotification();
            // Clears the activity intent so the next onResume does not process the same push
            // again.
            setIntent(null);
        }
        // Runs on the same intent whatever happened above. If an intent has both keys and the push
        // runnable has not run yet, the in-app runnable replaces it.
        tryProcessInAppNotification(intent);
    }

    /**
     * Maps notification_action strings to screens; an action string with no matching branch does
     * nothing. For action_mail without a mail parcel, the chat list opens; with one, a
     * conversation with the mail's sender opens.
     */
    public void tryProcessInAppNotification(final Intent intent){
        if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("notification_action")){
            pendingNotificationRunnable = new Runnable() {
                @Override
                public void run() {
                    String action = intent.getStringExtra("notification_action");
                    if(action.equals("action_like")){
                        User sender = intent.getParcelableExtra(User.class.getName());
                        Debug.logD(TAG, sender.toString());
                        application.getFragmentMediator().showUserProfile(sender);
                    }else if(action.equals("action_mail")){
                        MailMessage mail = intent.getParcelableExtra(MailMessage.class.getName());
                        if(mail == null){
                            application.getFragmentMediator().showPrivateChats();
                        }else{
                            User sender = mail.getSender();
                            application.getFragmentMediator().communicateWithUser(sender);
                        }
                    }else if(action.equals("action_wink")){
                        User sender = intent.getParcelableExtra(User.class.getName());
                        application.getFragmentMediator().showUserProfile(sender);
                    }else if(action.equals("action_visitor")){
                        User sender = intent.getParcelableExtra(User.class.getName());
                        application.getFragmentMediator().showUserProfile(sender);
                    }else if(action.equals("action_activities")){
                        application.getFragmentMediator().showActivity();
                    }else if(action.equals("action_ask_for_photo")){
                        User sender = intent.getParcelableExtra(User.class.getName());
                        User currentUser = application.getUserManager().getCurrentUser();
                        // With no current user, no VCard or a photo count of 0, the user is sent
                        // to photo upload instead of the sender's profile. For example, a count of
                        // 3 opens the sender profile.
                        if(currentUser == null || currentUser.getVCard() == null ||
                                currentUser.getVCard().getPhotoCount() == 0){
                            application.getFragmentMediator().showPhotoUpload();
                        }else{
                            application.getFragmentMediator().showUserProfile(sender);
                        }
                    }else if(action.equals("action_ask_for_photo_uploaded")){
                        User sender = intent.getParcelableExtra(User.class.getName());
                        application.getFragmentMediator().showUserProfile(sender);
                    }
                }
            };
            tryShowPendingNotification();
            // As with push intents, the consumed intent is cleared so onResume skips it.
            setIntent(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: the menu selection is restored first, then a launch intent not yet
        // consumed is processed. The retry at the end picks up a runnable stored while paused or
        // while the session was down.
        application.setHaveUI(true);
        if(currentContentFragment != null){
            mainMenuManager.selectMenuItem(currentContentFragment);
        }
        // The intent is null here once a notification has been taken from it.
        Intent intent = getIntent();
        if(intent != null){
            tryProcessPushIntent(intent);
        }
        tryShowPendingNotification();
    }

    private void tryShowPendingNotification(){
        // If any condition fails, the runnable is kept and the next onResume call tries again. It
        // runs on the calling thread.
        if(isActivityResumed() && pendingNotificationRunnable != null && application.getNetworkManager().getPhoenixSession().isAlive()){
            pendingNotificationRunnable.run();
            pendingNotificationRunnable = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With no current fragment the key is left out, so onCreate leaves the reference null on
        // restore.
        if(currentContentFragment != null){
            outState.putString(EXTRA_CURRENT_CONTENT_FRAGMENT_TAG, currentContentFragment.getTag());
        }
        outState.putBoolean(NEED_TO_TRY_TO_SHOW_ONE_CLICK_DIALOG, needToTryToShowOneClickDialog);
        super.onSaveInstanceState(outState);
    }

    /**
     * Overridable hook that initActionBar uses to wire the menu button.
     */
    protected View.OnClickListener getMenuClickListener(){
        return menuClickListener;
    }

    private void setActionBarVisibility(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void initNavigationDrawer(){
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_root);
        drawerLayout.setDrawerShadow(R.drawable.main_menu_shadow, GravityCompat.START);
        // Logged-out users cannot swipe the drawer open; the login event unlocks it.
        if(!application.getNetworkManager().isLoggedIn()){
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        }

        // The toggle only forwards the settled open and closed callbacks to this activity's
        // handlers.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                MainActivity.this.onDrawerLayoutClosed(view);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                MainActivity.this.onDrawerLayoutOpened(drawerView);
            }
        };

        // setDrawerListener replaces any earlier listener, so this toggle is the only one.
        drawerLayout.setDrawerListener(toggle);
        drawerLayout.setFocusableInTouchMode(false);
    }

    protected int getHomeIconResourceId(){
        return  R.drawable.ic_actionbar_menu;
    }



    /**
     * Puts back the content fragment's title and tells bus subscribers that the drawer settled
     * closed.
     */
    public void onDrawerLayoutClosed(View view) {
        // Set the title on the action when drawer is closed
        setCurrentContentTitle();
        application.getEventBus().post(new BusEventSideMenuStateChanged(drawerLayout, view));
    }

    /**
     * Opening one side closes the other. The close is posted so it runs after the current open
     * callback returns. While a drawer is open, the title shows the app name.
     */
    public void onDrawerLayoutOpened(View view){
        if(view.equals(getLeftDrawerView())){
            view.post(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            });
        }else{
            view.post(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            });
        }

        setApplicationTitle();
        supportInvalidateOptionsMenu();
        application.getEventBus().post(new BusEventSideMenuStateChanged(drawerLayout, view));
    }

    /**
     * Goes through setActionBarTitle, which does nothing when no content fragment is set.
     */
    protected void setApplicationTitle(){
        setActionBarTitle(getString(R.string.app_name));
    }

    protected void setCurrentContentTitle(){
        // The options menu is invalidated even when there is no fragment to take a title from.
        if(currentContentFragment != null)
            refreshTitle();

        supportInvalidateOptionsMenu();
    }

    /**
     * Inner views
     */

    protected View getLeftDrawerView(){
        return leftMenuDrawer;
    }

    /**
     * The text is animated into the current fragment's own title view; without a fragment nothing
     * changes.
     */
    public void setActionBarTitle(String title){
        ActionBarContainer container;
        if(currentContentFragment != null){
            container = new ActionBarContainer(currentContentFragment.getActionBarTitleView(), title);
            animationManager.changeActionBarTitle(container);
        }
    }

    private void refreshTitle(){
        ActionBarContainer container = null;
        // Uses the fragment's own container, and only while the fragment is attached. A null
        // container skips the animation.
        if(currentContentFragment != null && currentContentFragment.isAdded())
            container = currentContentFragment.getActionBarContainer();

        if(container != null)
            animationManager.changeActionBarTitle(container);
    }

    /**
     * Requires the application's menu manager to be a ListLeftMenuManager, or the cast fails. It
     * is called from onCreate and from login, and each call rebuilds the list and refreshes the
     * header.
     */
    public void initLeftMenu(){
        leftMenuDrawer = getLeftMenuDrawer();
        ListLeftMenuManager leftMenuManager = (ListLeftMenuManager) mainMenuManager;
        leftMenuManager.initLeftMenu(getLeftMenuView());

        if(getCurrentContentFragment() != null){
            leftMenuManager.selectMenuItem(getCurrentContentFragment());
        }
        initLeftMenuHeader();
    }

    /**
     * Looked up by id on every call. setActionBarDummyVisible uses it as an existence check.
     */
    protected View getLeftMenuDrawer(){
        return findViewById(R.id.left_menu_drawer);
    }

    protected View getLeftMenuView(){
        return leftMenuDrawer;
    }

    public void onEvent(BusEventMainPhotoChanged eventMainPhotoChanged){
        // Only rebinds once the header photo view has been found by initLeftMenuHeader.
        if(userPhoto != null){
            userPhoto.bindData(application.getUserManager().getCurrentUser());
        }
    }

    /**
     * Left menu open/close
     *
     */

    public void openLeftMenu(){
        drawerLayout.openDrawer(Gravity.LEFT);
        // Always tracked as a swipe. The toolbar button logs an extra click event, so opening from
        // it records two events.
        analyticsManager.trackEvent(GATracking.Category.LEFT_MENU, GATracking.Action.SWIPE, GATracking.Label.MENU_OPEN);
    }


    public void closeLeftMenu(){
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only while logged in: user info is refreshed and the new intent is passed straight on,
        // without becoming the activity intent.
        if(application.getNetworkManager().isLoggedIn()){
            application.getNetworkManager().requestCurrentUserInfo(false);
            tryProcessPushIntent(intent);
        }
    }

    /**
     * Event Bus
     */

    @Override
    protected void onStart() {
        // Calls the base class version directly, past this class's empty override, then subscribes
        // to the listed event types for the visible period. onStop undoes each registration.
        super.registerEventBusOnResume();
        application.getEventBus().register(this,
                BusEventShowNotification.class,
                BusEventOpenNotification.class,
                BusEventOpenSearch.class,
                BusEventOpenChat.class,
                BusEventOpenActivities.class,
                BusEventOpenFavorites.class,
                BusEventUserPhotoDeleted.class,
                BusEventFacebookPhotoUploaded.class,
                BusEventCloseSideMenu.class,
                BusEventLogin.class,
                BusEventLogout.class,
                BusEventCurrentUserInfoReceived.class,
                BusEventMainPhotoChanged.class,
                BusEventSetCurrentContentTitle.class,
                BusEventUpdateActionBarTitle.class,
                BusEventDialogRateAppDismissed.class,
                BusEventSmsChatPaymentSuccess.class,
                BusEventChangeActionBarVisibility.class);
        // Both listeners keep the menu highlight in step with navigation and back-stack changes.
        fragmentMediator.addFragmentChangeListener(fragmentChangedListener);
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        super.onStart();
    }

    public void onEvent(BusEventCurrentUserInfoReceived messageCurrentUserInfo){
        initLeftMenuHeader();
    }

    protected void initLeftMenuHeader(){
        View leftDrawer = getLeftDrawerView();
        // Skipped while the drawer has not been built. The photo view is found once and cached,
        // while the text views are looked up on each call.
        if(leftDrawer != null){
            if(userPhoto == null)
                userPhoto = (UserRoundedPhoto) leftDrawer.findViewById(R.id.side_menu_header_user_photo);
            User currentUser = application.getUserManager().getCurrentUser();
            userPhoto.bindData(currentUser);
            TextView username = (TextView) leftDrawer.findViewById(R.id.side_menu_header_name);
            TextView location = (TextView) leftDrawer.findViewById(R.id.side_menu_header_location);
            if(currentUser!=null) {
                VCard vCard = currentUser.getVCard();
                username.setText(vCard.getScreenName());
                // Shows the location as "City, Country", for example "Paris, France". With a null
                // user the photo is bound with null and the texts keep their old values.
                location.setText(vCard.getCity() + ", " + vCard.getCountry());
            }
        }
    }

    @Override
    protected void onStop() {
        // Reverses onStart and marks the app as having no UI. The notification view manager is
        // told the app is hiding.
        application.getNetworkManager().unregisterServerActions(this);
        application.getEventBus().unregister(this);
        fragmentMediator.removeFragmentChangeListener(fragmentChangedListener);
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);

        application.setHaveUI(false);
        // hide panel when app hides
        DatingApplication singleApplication = ((DatingApplication) getApplication());
        singleApplication.getNotificationViewManager().onApplicationHide();
        super.onStop();
    }

    public FragmentMediator getFragmentMediator() {
        return fragmentMediator;
    }

    public void setCurrentContentFragment(BaseContentFragment currentContentFragment) {
        this.currentContentFragment = currentContentFragment;
        // A fragment with no menu position (-1) clears the highlight, but only once the menu
        // exists.
        if(leftMenuDrawer != null && mainMenuManager.getMenuPositionByFragment(currentContentFragment) == -1){
            mainMenuManager.clearSelection();
        }

        //check is translucent action bar is needed
        String fragmentClassName = getCurrentContentFragment().getClass().getSimpleName();
        // A fragment in the translucent list gets a top margin of 0. Any other fragment gets the
        // action-bar height, so its content starts below the toolbar.
        setActionBarDummyVisible(!translucentActionBarFragments.contains(fragmentClassName));
    }

    public BaseFragment getCurrentContentFragment() {
        return currentContentFragment;
    }

    public void setCurrentBottomMenuFragment(BaseBottomMenuFragment bottomMenuFragment){
        this.currentBottomFragment = bottomMenuFragment;
    }

    public BaseBottomMenuFragment getCurrentBottomMenuFragment(){
        return currentBottomFragment;
    }

    /**
     * Delivered on the main thread because the notification view manager shows views. The activity
     * service is put into active mode first.
     */
    public void onEventMainThread(BusEventShowNotification eventShowNotification){
        application.startActivityServiceInActiveMode();
        ((DatingApplication)getApplication()).getNotificationViewManager().processNewNotification(eventShowNotification.getNotification());
    }

    /**
     * Listeners
     */

    public void onEvent(BusEventCloseSideMenu eventCloseSideMenu){
        drawerLayout.closeDrawers();
    }

    public void onEvent(BusEventUserPhotoDeleted photoDeleted){
        application.getNetworkManager().requestCurrentUserInfo(false);
    }

    public void onEvent(BusEventOpenNotification eventOpenNotification){
        fragmentMediator.showNotification(eventOpenNotification.getNotificationData(), true);
    }

    @Override
    protected synchronized void setActivityEnabled(boolean isEnabled) {
        // Only acts on a real state change. It then enables or disables every view under
        // contentRoot recursively.
        if(isActivityEnabled != isEnabled){
            isActivityEnabled = isEnabled;
            if(contentRoot != null){
                WidgetUtil.setViewGroupEnabled((ViewGroup) contentRoot, isEnabled);
            }
        }
    }

    public void onEvent(BusEventOpenSearch busEventOpenSearch){
        fragmentMediator.showSearch();
    }

    public void onEvent(BusEventOpenChat busEventOpenChat){
        fragmentMediator.showPrivateChats();
    }

    public void onEvent(BusEventOpenActivities busEventOpenActivities){
        fragmentMediator.showActivity();
    }

    public void onEvent(BusEventOpenFavorites busEventOpenFavorites){
        fragmentMediator.showFavorites();
    }

    public void onEvent(BusEventFacebookPhotoUploaded busEventFacebookPhotoUploaded){
        application.getNetworkManager().requestCurrentUserInfo(false);
        getDialogHelper().showDefaultDialog(null, null, application.getString(R.string.facebook_upload_success));
    }

    public void onEvent(BusEventUpdateActionBarTitle updateActionBarTitle){
        setCurrentContentTitle();
    }

    public void onEvent(BusEventChangeActionBarVisibility changeActionBarVisibility) {
        setActionBarVisibility(changeActionBarVisibility.isShow());
    }


    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Re-highlights the menu entry for whatever the current content fragment field holds
            // after a pop or push.
            mainMenuManager.selectMenuItem(currentContentFragment);
        }
    };

    private FragmentMediator.FragmentChangeListener fragmentChangedListener = new FragmentMediator.FragmentChangeListener() {
        @Override
        public void onFragmentChanged(BaseFragment newFragment) {
            mainMenuManager.selectMenuItem(newFragment);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Walks the view tree from the root after destruction. It detaches background drawable
        // callbacks and empties each ViewGroup.
        unbindDrawables(findViewById(R.id.activity_main_root));
    }

    private void unbindDrawables(View view) {
        if (view == null)
            return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        // Children are visited before their parent is emptied.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
        public void onClick(View v) {
            // The button does nothing until the side menu has been built after login, nor while logged out.
            if (getLeftDrawerView() != null && application.getNetworkManager().isLoggedIn()) {
                // Acts as a toggle: a closed drawer opens and logs a click event, while an open
                // one closes.
                boolean isOpened = drawerLayout.isDrawerOpen(getLeftDrawerView());
                if(isOpened){
                    closeLeftMenu();
                }else{
                    openLeftMenu();
                    analyticsManager.trackEvent(GATracking.Category.ACTION_BAR, GATracking.Action.CLICK, GATracking.Label.MENU_OPEN);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Order: an open menu closes first. Next the back-press listener and then the content
        // fragment may consume the press, which the empty branch marks as handled. Only otherwise
        // does default back navigation run.
        if(isLeftMenuOpened()){
            closeLeftMenu();
        } else if ((backPressListener != null && backPressListener.onBackPressed())
                || (currentContentFragment != null && currentContentFragment.onBackPressed())) {
        } else {
            isBackPressed = true;
            super.onBackPressed();
        }
    }

    protected boolean isLeftMenuOpened(){
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Left empty, so pause and resume do no bus work through these hooks; onStart and onStop
     * handle it instead.
     */
    @Override
    protected void unregisterEventBusOnPause() {
    }

    @Override
    protected void registerEventBusOnResume() {
    }

    protected boolean hasIndeterminatedProgressFeature() {
        return  false;
    }

    public DrawerLayout getDrawerLayout(){
        return drawerLayout;
    }

    public void onEvent(BusEventSetCurrentContentTitle event) {
        setCurrentContentTitle();
    }

    protected boolean isActionBarDummyExists() {
        // Assumes the drawer's layout params are FrameLayout params, and reports true for any
        // positive top margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)drawerLayout.getLayoutParams();
        return layoutParams.topMargin > 0;
    }

    /**
     * Example: visible with an action-bar height of 56 px gives contentRoot a top margin of 56;
     * not visible gives 0. The margin is set only when the left menu drawer view exists in the
     * layout.
     */
    protected void setActionBarDummyVisible(boolean visible) {
        if (getLeftMenuDrawer() != null) {
            int dummyViewHeight = WidgetUtil.getActionBarHeight(this);
            int topMargin = visible ? dummyViewHeight : 0;
            getMarginLayoutParams(contentRoot).topMargin = topMargin;
        }
    }

    protected ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        return (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    }

    public void onEvent(BusEventSmsChatPaymentSuccess event){
        // Arms the one-click offer for the next time the rate-app dialog is dismissed.
        needToTryToShowOneClickDialog = true;
    }

    public void onEvent(BusEventDialogRateAppDismissed event){
        if(needToTryToShowOneClickDialog){
            // The flag is cleared before the checks, so the offer is tried at most once per
            // payment even when a check fails.
            needToTryToShowOneClickDialog = false;
            boolean oneClickDialogShowing = getDialogHelper().isDialogShowing("OneClickDialog");
            boolean smsChatEnable = application.getResources().getBoolean(R.bool.sms_chats_enable);
            // Needs one-click availability on the user's SMS chat data, no one-click dialog
            // already open, and SMS chats enabled in resources.
            if(isOneClickEnable() && !oneClickDialogShowing && smsChatEnable){
                analyticsManager.trackEvent(GATracking.Category.PAYMENT, GATracking.Action.OPEN, GATracking.Label.ONE_CLICK_DIALOG);
                getDialogHelper().showOneClickDialog();
            }
        }
    }

    private boolean isOneClickEnable(){
        User currentUser = application.getUserManager().getCurrentUser();
        // Any null link in user, VCard or SMS chat data gives false; otherwise the result is the
        // availability flag itself.
        return currentUser != null && currentUser.getVCard() != null
                && currentUser.getVCard().getSmsChatDataParcelable() != null ?
                currentUser.getVCard().getSmsChatDataParcelable().isOneClickAvailable() : false;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

}
