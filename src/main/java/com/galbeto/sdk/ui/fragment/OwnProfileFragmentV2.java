/*
 * Shows the signed-in user's own profile as a header above a two-tab pager. The header holds the
 * avatar, the name with age and the location. The pager holds a properties child fragment and a
 * photos child fragment, looked up by pager tag when the fragment is recreated and otherwise
 * created lazily by the adapter. The header is rebuilt on login, on user-info events and when
 * photo refreshes cross the zero-or-one photo boundary. Bus subscriptions are made in onStart, and
 * the gesture drawer is switched off while the fragment is started. saveChanges sends a profile
 * update only when the properties tab reports edits.
 */
package com.galbeto.sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventFacebookPhotoUploaded;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.actions.BusEventOwnPhotosRefreshed;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoCamera;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoFacebook;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoGallery;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.fragment.child.OwnProfileV2PhotosFragment;
import com.galbeto.sdk.ui.fragment.child.OwnPropertiesFragmentV2;
import com.galbeto.sdk.ui.widget.UserRoundedPhoto;

public class OwnProfileFragmentV2 extends BaseOwnProfileFragment {

    private OwnProfilePhotosFragment photosFragment;
    protected OwnPropertiesFragmentV2 propertiesFragment;

    protected ViewPager pager;

    protected final int TAB_INFO = 0;
    protected final int TAB_PHOTOS = 1;
    /**
     * Entry order must match TAB_INFO and TAB_PHOTOS; the adapter takes its page count from this
     * array's length and its titles from its entries.
     */
    private int[] TAB_TITLE_ARRAY = new int[]{R.string.info, R.string.user_profile_photos};

    /**
     * Photo count as of the last header build, compared against the fresh count when own photos
     * are refreshed.
     */
    protected int lastPhotosCount;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restored ahead of the superclass call so the fields are already set when it runs.
        restoreFragments();
        super.onActivityCreated(savedInstanceState);
    }

    protected int[] getTabTitleArray(){
        return TAB_TITLE_ARRAY;
    }

    protected boolean hasBottomMenu() {
        return false;
    }

    @Override
    protected void init() {
        initUI();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_v2;
    }

    @Override
    protected void initUI() {
        initTabs();
        initHeader();
        initViewPagerSensitivity();
    }

    /**
     * Finding existing children by the pager's tag keeps the fields on fragments the child manager
     * already holds; when none are found the fields stay null and getItem creates new ones.
     */
    protected void restoreFragments() {
        photosFragment = (OwnProfilePhotosFragment) getChildFragmentManager()
                .findFragmentByTag(makeFragmentName(getPhotosTabIndex()));
        propertiesFragment = (OwnPropertiesFragmentV2) getChildFragmentManager()
                .findFragmentByTag(makeFragmentName(getInfoTabIndex()));
    }

    protected String makeFragmentName(int index) {
        // Follows FragmentPagerAdapter's tag format, built from the pager view id and the item id,
        // which by default is the position; for example the photos tab uses index 1.
        return "android:switcher:" + R.id.pager + ":" + index;
    }

    @Override
    protected void saveChanges() {
        // The request carries a new User built from the current one, with the edited vCard set on
        // it.
        if (propertiesFragment != null && propertiesFragment.isPropertiesChanged()) {
            User newUser = new User(getApplication().getUserManager().getCurrentUser());
            newUser.setVCard(propertiesFragment.getUserVCardCopy());
            getApplication().getNetworkManager().requestProfileUpdate(newUser);
        }
    }

    @Override
    public int getActionBarTitleView() {
        return R.layout.action_bar_title_without_menu;
    }

    @Override
    protected void onUserInfoReceived() {
        if(photosFragment != null) {
            photosFragment.refreshPhotoList();
        }
        initHeader();
    }

    protected void initHeader() {
        User currentUser = getApplication().getUserManager().getCurrentUser();

        View headerView = getView().findViewById(R.id.header_root);
        initHeaderPhoto(headerView);

        TextView username = (TextView) headerView.findViewById(R.id.own_profile_name);
        TextView location = (TextView) headerView.findViewById(R.id.own_profile_location);

        VCard vCard = currentUser.getVCard();
        // For example, a screen name of "Ana" and an age of 27 show as "Ana, 27".
        username.setText(vCard.getScreenName() + ", " + String.valueOf(vCard.getAge()));
        location.setText(vCard.getLocationString());

        lastPhotosCount = currentUser.getVCard().getPhotoCount();
    }

    protected void initHeaderPhoto(View headerView) {
        User currentUser = getApplication().getUserManager().getCurrentUser();
        UserRoundedPhoto headerAvatar = (UserRoundedPhoto) headerView.findViewById(R.id.own_profile_user_photo);
        // Tapping the avatar switches the pager to the photos tab.
        headerAvatar.setOnClickListener(photoClickListener);

        headerAvatar.bindData(currentUser);
    }

    protected ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
        }
    };

    protected void onPageChanged(int position) {
        // Asks the pager to measure and lay out again after the selected page changes.
        pager.requestLayout();
    }

    /**
     * Runs from initUI and again after login; each run creates a new adapter over the child
     * manager and binds the tab strip to the pager again.
     */
    protected void initTabs() {
        PagerAdapter adapter = new UserInfoPagerAdapter(getChildFragmentManager());

        pager = (ViewPager) getView().findViewById(R.id.pager);
        pager.setOnPageChangeListener(pageChangeListener);
        pager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.own_profile_tabs_indicator);
        tabLayout.setupWithViewPager(pager);
    }

    private void initViewPagerSensitivity() {
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On every touch the pager asks its parent not to intercept the rest of the
                // gesture, so horizontal swipes stay with the pager; returning false leaves normal
                // handling to the pager.
                pager.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    protected class UserInfoPagerAdapter extends FragmentPagerAdapter {

        public UserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPosition(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1, for example, resolves the user_profile_photos string and shows it
            // upper-cased.
            return getActivity().getString(getTabTitleArray()[position]).toUpperCase();
        }

        @Override
        public int getCount() {
            return getTabTitleArray().length;
        }
    }

    /**
     * Any position other than the photos index gets the info fragment.
     */
    protected Fragment getFragmentForPosition(int position) {
        if(position == getPhotosTabIndex()) {
            return getPhotosFragment();
        } else {
            return getUserInfoFragment();
        }
    }

    protected Fragment getPhotosFragment() {
        // Created once and cached, so the adapter and activity-result forwarding use the same
        // instance.
        if(photosFragment == null) {
            photosFragment = createPhotosFragment();
        }
        return photosFragment;
    }

    protected OwnProfilePhotosFragment createPhotosFragment() {
        OwnProfilePhotosFragment fragment = new OwnProfileV2PhotosFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    protected Fragment getUserInfoFragment() {
        if(propertiesFragment == null) {
            propertiesFragment = createPropertiesFragment();
        }
        return propertiesFragment;
    }

    @Override
    public String getTitle() {
        return "";
    }

    protected OwnPropertiesFragmentV2 createPropertiesFragment() {
        return new OwnPropertiesFragmentV2();
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getEventBus().register(this, 
                BusEventUploadPhotoCamera.class,
                BusEventUploadPhotoGallery.class,
                BusEventUploadPhotoFacebook.class,
                BusEventFacebookPhotoUploaded.class,
                BusEventOwnPhotosRefreshed.class);
        // Unregistered first and then registered, so each onStart begins from a fresh subscription
        // for user-info events.
        getApplication().getEventBus().unregister(this, BusEventCurrentUserInfoReceived.class);
        getApplication().getEventBus().register(this, BusEventCurrentUserInfoReceived.class);
        // Turns the gesture drawer off while this screen is started; onStop posts true to turn it
        // back on.
        getApplication().getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
        if(hasBottomMenu()) {
            showBottomMenu();
        } else {
            getApplication().getFragmentMediator().hideBottomMenu();
        }
    }

    protected void showBottomMenu() {
        getApplication().getFragmentMediator().showBottomMenuNavigation();
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
    }

    public void onEvent(BusEventOwnPhotosRefreshed event){
        User currentUser = getApplication().getUserManager().getCurrentUser();
        // Because && binds tighter than ||, this holds when the count went from 0 to 1 or is now
        // 0. Last 0 and now 1 refreshes; last 1 and now 0 refreshes; last 2 and now 3 does
        // nothing.
        if(lastPhotosCount == 0 && currentUser.getVCard().getPhotoCount() == 1 || 
                ( currentUser.getVCard().getPhotoCount() == 0 )) {
            getApplication().getUserManager().clearUserMainPhotoCache();
            // Rebuilding the header also stores the new count in lastPhotosCount.
            initHeader();
        }
    }

    /**
     * Forwards every result to the photos fragment, creating it first if needed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((OwnProfilePhotosFragment)getPhotosFragment()).onActivityResult(getApplication(), requestCode, resultCode, data);
    }

    protected View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(pager != null) {
                trackClickAction(GATracking.Label.GALLERY_BUTTON);
                // Only acts once initTabs has set the pager; it records the tracking event before
                // switching tabs.
                pager.setCurrentItem(TAB_PHOTOS);
            }
        }
    };

    private void trackClickAction(GATracking.Label label) {
        getApplication().getTrackingManager().trackEvent(GATracking.Category.SELF_PROFILE, GATracking.Action.CLICK,
                label);
    }

    public void onEvent(BusEventCurrentUserInfoReceived event){
        initHeader();
    }

    @Override
    public void onEvent(BusEventLogin event) {
        super.onEvent(event);
        // Tabs are rebuilt after the superclass handles the login.
        initTabs();
    }

    /**
     * Both index getters drive the tag lookup in restoreFragments and the choice in
     * getFragmentForPosition.
     */
    protected int getPhotosTabIndex() {
        return TAB_PHOTOS;
    }

    protected int getInfoTabIndex() {
        return TAB_INFO;
    }
}
