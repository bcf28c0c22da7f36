/*
 * Shows a user's profile as a header (rounded photo, name with age, location) above a two-tab
 * ViewPager that holds an info fragment and a photo grid fragment. When the activity is created,
 * it first finds any child fragments the framework restored by tag, then lets the base class run,
 * then builds the tabs; the pager adapter creates or reuses each child and binds the current user
 * to it. If no profile property values are loaded yet, it waits for the current-user-info event,
 * handles it once and unregisters. The bottom menu's visibility follows the actions-available
 * flag, is reapplied on resume and resizes the info fragment's footer spacer. Between onStart and
 * onStop the gesture drawer is told to stop listening.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.model.ProfileProperty;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.fragment.child.UserInfoFragmentV2;
import com.galbeto.sdk.ui.widget.UserRoundedPhoto;

import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.data.Photo;

/**
 * Responsible for displaying expanded user information
 */
public class UserProfileFragmentV2 extends BaseUserProfileFragment {

    /**
     * Tab positions. Subclasses can remap them through getPhotosTabIndex and getInfoTabIndex, but
     * the avatar click listener uses TAB_PHOTOS directly.
     */
    private final int TAB_INFO = 0;
    private final int TAB_PHOTOS = 1;
    protected UserInfoFragmentV2 propertiesFragment;
    protected SquareUserPhotoGridFragment photosFragment;
    /**
     * Set by the first requestUserInfo call, even when there is no user, so that later calls reach
     * the base request only when the user has no photo entries.
     */
    private boolean isInitialized;
    /**
     * Last value given to setActionsAvailable, kept so onResume can apply the bottom menu state
     * again.
     */
    protected boolean isActionAvailable;

    protected ViewPager pager;


    /**
     * Titles in tab order. The array length is the adapter's page count, so each entry must sit at
     * the index returned by getInfoTabIndex or getPhotosTabIndex.
     */
    private int[] TAB_TITLE_ARRAY = new int[]{
            R.string.info,
            R.string.user_profile_photos,
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs before the base class so the fields point at restored children.
        // FragmentPagerAdapter reuses a fragment it finds under its tag without calling getItem,
        // so otherwise these fields would stay null and initViews would bind nothing.
        restoreFragments();
        super.onActivityCreated(savedInstanceState);
        initTabs();
        // An empty property list means profile metadata has not arrived yet. onEvent processes it
        // once and then unregisters.
        if (ProfileProperty.getValuesSize() == 0) {
            getApplication().getEventBus().register(this, BusEventCurrentUserInfoReceived.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile_v2;
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
    }

    protected void restoreFragments() {
        photosFragment = (SquareUserPhotoGridFragment) getChildFragmentManager().findFragmentByTag(makeFragmentName(getPhotosTabIndex()));
        propertiesFragment = (UserInfoFragmentV2) getChildFragmentManager().findFragmentByTag(makeFragmentName(getInfoTabIndex()));
    }

    /**
     * Matches the tag FragmentPagerAdapter gives each item: "android:switcher:", the pager view
     * id, ":", then the position. For the photos tab the tag ends in ":1". It must match exactly,
     * or restoreFragments finds nothing.
     */
    protected String makeFragmentName(int index) {
        return "android:switcher:" + R.id.pager + ":" + index;
    }

    @Override
    protected void requestUserInfo(String requestOrigin) {
        if (user != null) {
            // On the first call with a user, the request is always sent. On later calls it is sent
            // only if the photo list is empty. With no user, the search screen opens instead.
            if (!isInitialized || user.getPhotoEntries().size() == 0) {
                super.requestUserInfo("UserProfileFragmentV2.requestUserInfo; Origin = " + requestOrigin);
            }
        } else {
            getFragmentMediator().showSearch();
        }
        isInitialized = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drawer gestures are turned off while this fragment is started and turned back on in
        // onStop, so the two posts must stay paired.
        getApplication().getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
    }

    @Override
    protected void initViews() {
        // Only children that already exist, which are restored ones, are bound here. Fresh
        // children are bound when the adapter calls getItem.
        if (photosFragment != null) {
            initPhotosFragment();
        }
        if (propertiesFragment != null){
            propertiesFragment.bindUser(user);
        }
    }

    @Override
    protected void initManagers() {
        userManager = getApplication().getUserManager();
        eventBus = getApplication().getEventBus();
        // Registers this fragment for ProfileAction server responses.
        getApplication().getNetworkManager().registerServerAction(this, ProfileAction.class);
    }

    @Override
    public void onEvent(BusEventCurrentUserInfoReceived event) {
        super.onEvent(event);
        processData();
        // Unregistering after processing keeps later current-user events from calling processData
        // again.
        getApplication().getEventBus().unregister(this, BusEventCurrentUserInfoReceived.class);
    }

    @Override
    protected void setActionsAvailable(boolean isAvailable) {
        isActionAvailable = isAvailable;
        setBottomMenuVisible(isAvailable);
    }

    protected void setBottomMenuVisible(boolean isVisible) {
        if (isVisible) {
            showBottomMenu();
        } else {
            getFragmentMediator().hideBottomMenu();
        }
        // The footer spacer is resized after every visibility change so the info content stays
        // clear of the menu.
        updateDummyView(getFooterDummyHeight());
    }

    @Override
    public void onResume() {
        super.onResume();
        setBottomMenuVisible(isActionAvailable);
    }

    protected void updateDummyView(int newHeight) {
        if (propertiesFragment != null) {
            propertiesFragment.setFooterDummyHeight(newHeight);
        }
    }

    protected void initHeader() {
        View headerView = getView().findViewById(R.id.header_root);
        initHeaderPhoto(headerView);
        TextView username = (TextView) headerView.findViewById(R.id.user_profile_name);
        TextView location = (TextView) headerView.findViewById(R.id.user_profile_location);
        VCard vCard = user.getVCard();
        username.setText(getHeaderUserName(vCard));
        location.setText(vCard.getLocationString());
    }

    protected void initHeaderPhoto(View headerView) {
        UserRoundedPhoto userPhoto = (UserRoundedPhoto) headerView.findViewById(R.id.user_profile_user_photo);
        userPhoto.setOnClickListener(avatarClickListener);
        // The user is bound only when the widget has none, so calling the header setup again keeps
        // the existing binding.
        if (userPhoto.getUser() == null) {
            userPhoto.bindData(user);
        }
        if (userPhoto.getCurrentState() == 2) {
            userPhoto.setCurrentStateNormal();
            // Subclasses can swap the placeholder by overriding getAvatarPlaceholderResource.
            userPhoto.showUserPhoto(getAvatarPlaceholderResource());
        }
    }

    protected String getHeaderUserName(VCard vCard) {
       // A screen name "abc" with age 30 gives "abc, 30".
       return  vCard.getScreenName() + ", " + String.valueOf(vCard.getAge());
    }

    protected int getAvatarPlaceholderResource() {
        return R.drawable.search_dummy_small;
    }

    protected void onPageChanged(int position) {
        pager.requestLayout();
    }


    private void initViewPagerSensitivity() {
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On every touch, the parent is asked not to intercept, so swipes reach the pager.
                // Returning false lets the pager still handle the event normally.
                pager.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    protected void initTabs() {
        pager = (ViewPager) getView().findViewById(R.id.pager);
        PagerAdapter adapter = new UserInfoPagerAdapter(getChildFragmentManager());
        pager.setOnPageChangeListener(pageChangeListener);
        initViewPagerSensitivity();
        pager.setAdapter(adapter);
        TabLayout profileTabsIndicator = (TabLayout) getView().findViewById(R.id.profile_tabs_indicator);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must come after
        // setAdapter.
        profileTabsIndicator.setupWithViewPager(pager);
    }


    protected ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
        }
    };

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
            // The title is uppercased with toUpperCase(), which uses the default locale.
            return getActivity().getString(getTabTitleArray()[position]).toUpperCase();
        }

        @Override
        public int getCount() {
            return getTabTitleArray().length;
        }

    }

    protected Fragment getFragmentForPosition(int position) {
        Fragment fragment;
        // Any position other than the photos index gets the info fragment.
        if (position == getPhotosTabIndex()) {
            fragment = getPhotosFragment();
        } else {
            fragment = getUserInfoFragment();
        }
        return fragment;
    }


    protected Fragment getPhotosFragment() {
        Fragment fragment;
        // createPhotosFragment also stores the new instance in photosFragment, which
        // initPhotosFragment reads. An override must do the same.
        if (photosFragment == null) {
            fragment = createPhotosFragment();
        } else {
            fragment = photosFragment;
        }
        initPhotosFragment();
        return fragment;
    }

    protected void initPhotosFragment() {

        // The column count comes from an integer resource, so it can vary by device configuration.
        int columnCount = getResources().getInteger(R.integer.UserProfile_Photos_Grid_ColumnCount);
        photosFragment.setColumnCount(columnCount);
        photosFragment.bindUser(user);
        photosFragment.setOnItemClickListener(getPhotoItemClickListener());
    }

    protected AdapterView.OnItemClickListener getPhotoItemClickListener() {
        return photoItemClickListener;
    }

    protected Fragment getUserInfoFragment() {
        if (propertiesFragment == null) {
            propertiesFragment = createUserInfoFragment();
            // The footer height is set only when the fragment is created. Later changes go through
            // updateDummyView.
            propertiesFragment.setFooterDummyHeight(getFooterDummyHeight());
        }
        propertiesFragment.bindUser(user);
        return propertiesFragment;
    }

    protected UserInfoFragmentV2 createUserInfoFragment() {
        return new UserInfoFragmentV2();
    }

    protected int[] getTabTitleArray() {
        return TAB_TITLE_ARRAY;
    }

    private final AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position indexes the user's photo entries directly, so the grid order
            // must match getPhotoEntries.
            Photo photo = user.getPhotoEntries().get(position);
            getApplication().getFragmentMediator().showUserPhotosPager(user, photo.getPhotoId());
        }
    };

    protected Fragment createPhotosFragment() {
        photosFragment = new SquareUserPhotoGridFragment();
        return photosFragment;
    }

    protected int getPhotosTabIndex() {
        return TAB_PHOTOS;
    }

    protected int getInfoTabIndex() {
        return TAB_INFO;
    }


    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the avatar switches the pager to the photos tab.
            pager.setCurrentItem(TAB_PHOTOS);
        }
    };
}
