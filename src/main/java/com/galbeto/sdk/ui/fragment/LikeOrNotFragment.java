/*
 * Runs a one-user-at-a-time "like or not" browser: users arrive in pages from a gallery server
 * request and are appended to likeOrNotUsers. As like, skip and search-type events arrive,
 * currentUserIndex moves through that list, and each entry is converted to a User whose photos
 * fill a swipeable pager. Those events and the four server replies are registered in onStart and
 * dropped in onStop, and init must run, after login, before the handlers that use the views it
 * looks up. In the SPLIT_LON_LIMIT_FLIRT split, skips are counted per day in preferences and gate
 * a payment banner; otherwise the banner appears every seventh user. The list and current index
 * survive recreation as JSON in the saved state.
 */
package com.galbeto.sdk.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventBottomMenuShown;
import com.galbeto.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventPaymentZonesReceived;
import com.galbeto.sdk.events.BusEventUsersSearchType;
import com.galbeto.sdk.events.actions.BusEventActionLike;
import com.galbeto.sdk.events.actions.BusEventActionProfile;
import com.galbeto.sdk.events.actions.BusEventActionSkip;
import com.galbeto.sdk.listener.SimpleAnimatorListener;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.manager.TutorialManager;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.remarketing.RemarketingManager;
import com.galbeto.sdk.ui.FragmentMediator;
import com.galbeto.sdk.ui.adapter.LikeOrNotPhotosAdapter;
import com.galbeto.sdk.ui.widget.banner.LikeOrNotPaymentBanner;
import com.galbeto.sdk.ui.widget.touchgallery.ZoomGalleryViewPager;
import com.galbeto.sdk.ui.widget.util.ParallaxPagerTransformer;
import com.galbeto.sdk.util.GsonUtil;
import com.galbeto.sdk.util.images.LikeOrNotImagePreloader;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tn.phoenix.api.actions.AddUserLikeAction;
import tn.phoenix.api.actions.LikeOrNotGalleryAction;
import tn.phoenix.api.actions.PaymentZoneAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.data.LikeOrNotGalleryData;
import tn.phoenix.api.data.LikeOrNotUser;
import tn.phoenix.api.data.SplitType;

public class LikeOrNotFragment extends BaseContentFragment {

    /**
     * Daily cap on the preference counter, which only onSkipUser raises in the split; with the
     * counter at 47, one more skip stores 48 and isPhotoLimitReached turns true.
     */
    private static final int FREE_PHOTO_LIMIT = 48;

    /**
     * showNextUser opens the remarketing dialog when the advanced gallery offset is a multiple of
     * this, e.g. 17 or 34.
     */
    protected final int REMARKETING_BANNER_INTERVAL = 17;
    /**
     * Outside the split, the payment banner is due when currentUserIndex is a positive multiple of
     * this: 7, 14, 21 and so on.
     */
    protected final int PAYMENT_BANNER_INTERVAL = 7;
    private final String PHOTOS_COUNT_FORMAT = "%s/%s";
    private final String EXTRAS_SAVE_GALLERY = "extras_save_gallery";
    private final String EXTRAS_CURRENT_USER_INDEX = "extras_current_user_index";
    private final String EXTRAS_OPENED_PHOTO_INDEX = "extras_opened_photo_index";
    /**
     * More users are requested when the newly shown index equals list size minus this; with 20
     * users loaded, reaching index 15 sends one request.
     */
    private final int LOAD_MORE_GALLERY_USERS_OFFSET = 5;

    protected ZoomGalleryViewPager photosView;
    protected ImageView tmpPhotoHolder;
    protected LikeOrNotPhotosAdapter photoAdapter;
    protected User openedUser;
    protected TextView countView;
    protected int lastSelectedPhotoIndex;
    /**
     * Read from a resource integer in onCreate; getUserChangeAnimator uses it for both the photo
     * snapshot slide and the banner slide.
     */
    protected int USER_ANIMATION_DURATION;
    protected View bottomMenuContainer;

    /**
     * Records whether this fragment asked the mediator to show the bottom menu, so
     * processBottomMenu does not ask twice.
     */
    private boolean isBottomMenuVisible;
    /**
     * Built lazily by toggleControlsVisibility and cleared in onDestroyView, since it holds views
     * of the destroyed layout.
     */
    private View[] controlViews;
    /**
     * Every user loaded so far, in order; server pages are appended and nothing here removes
     * entries, and currentUserIndex points into it.
     */
    private List<LikeOrNotUser> likeOrNotUsers = new ArrayList<LikeOrNotUser>();
    /**
     * -1 means no user shown yet, so the first showNextUser moves to index 0.
     */
    private int currentUserIndex = -1;
    /** A gallery request is on its way: restoreState and onResume both ask, and one request is enough. */
    private boolean galleryRequested;
    /**
     * Shared scratch calendar that needToResetOffset sets to each timestamp in turn.
     */
    private Calendar calendar = Calendar.getInstance();
    private LikeOrNotImagePreloader likeOrNotImagePreloader;
    private LikeOrNotPaymentBanner paymentBanner;

    /**
     * Ignores the reported height and reads the mediator's current one; the getView check skips
     * calls made while the fragment has no view.
     */
    private FragmentMediator.BottomMenuHeightChangeListener bottomMenuLayoutListener = new FragmentMediator.BottomMenuHeightChangeListener() {
        @Override
        public void OnHeightChanged(int height) {
            if (getView() != null) {
                updateDummyView(getFragmentMediator().getBottomMenuHeight());
            }
        }
    };

    private View.OnClickListener onUserPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleControlsVisibility();
        }
    };

    /**
     * Keeps lastSelectedPhotoIndex, the counter text and the preloader in step with the page the
     * user swipes to.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            lastSelectedPhotoIndex = position;
            updateCounter();
            likeOrNotImagePreloader.onPhotoChanged(getCurrentUserIndex(), position);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        USER_ANIMATION_DURATION = getApplication().getResources().getInteger(R.integer.LikeOrNot_HideOldUser_Duration);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        injectViewById(R.layout.fragment_like_or_not);

        // The preloader is given the fragment's user list, then told about user changes by
        // showNextUser and photo changes by the page listener.
        likeOrNotImagePreloader = new LikeOrNotImagePreloader(likeOrNotUsers);
        getFragmentMediator().addBottomMenuHeightChangedListener(bottomMenuLayoutListener);

        // Without a session, init waits for the BusEventLogin handler.
        if (getApplication().getNetworkManager().isLoggedIn()) {
            init();
        }

        getApplication().getTrackingManager().trackPageView(GATracking.Pages.LIKE_OR_NOT);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the listener added in onActivityCreated.
        getFragmentMediator().removeBottomMenuHeightChangedListener(bottomMenuLayoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controlViews = null;
        if (photoAdapter != null) {
            getApplication().getEventBus().unregister(photoAdapter);
        }
    }

    /**
     * Sizes the placeholder at the bottom of the layout to the bottom menu's height; needs the
     * fragment's view to exist.
     */
    protected void updateDummyView(int height) {
        View dummyView = getView().findViewById(R.id.bottom_menu_dummy);
        dummyView.getLayoutParams().height = height;
        dummyView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getNetworkManager().registerServerAction(this, LikeOrNotGalleryAction.class, AddUserLikeAction.class, ProfileAction.class, PaymentZoneAction.class);
        getApplication().getEventBus().register(this, BusEventActionLike.class, BusEventActionProfile.class, BusEventActionSkip.class, BusEventUsersSearchType.class, BusEventBottomMenuShown.class);
        // Drawer gesture listening is off while the fragment is started; onStop turns it back on.
        getApplication().getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pushes the mediator's current height through the same path as a height-change callback.
        bottomMenuLayoutListener.OnHeightChanged(getFragmentMediator().getBottomMenuHeight());

        // No open user means nothing is shown yet or the list ran out, so the menu stays hidden
        // until a gallery reply and more users are asked for.
        if (openedUser == null) {
            hideBottomMenu();
            loadMoreUsers();
        } else {
            processBottomMenu();
        }

        updateDummyView(getFragmentMediator().getBottomMenuHeight());
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getEventBus().unregister(this);
        getApplication().getNetworkManager().unregisterServerActions(this);
        // A reply that comes while stopped is not received: onResume asks again.
        galleryRequested = false;
        // Undoes what onStart and onResume set up: the menu is hidden, drawer gestures return,
        // photo controls are reset, preloads stop and any tutorial closes.
        hideBottomMenu();
        getApplication().getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
        getApplication().getAnimationManager().resetPhotoPagerControlsVisibility(controlViews);
        likeOrNotImagePreloader.stopAllPreloads();
        getApplication().getTutorialManager().hideTutorialView();

    }

    /**
     * Binds the layout's views and a fresh adapter; it runs from onActivityCreated when logged in
     * or from the login event, and must precede the handlers that touch paymentBanner, countView
     * or photosView.
     */
    protected void init() {
        paymentBanner = (LikeOrNotPaymentBanner) getView().findViewById(R.id.payment_banner);
        tmpPhotoHolder = (ImageView) getView().findViewById(R.id.temp_photo_container);
        countView = (TextView) getView().findViewById(R.id.photos_counter);
        photosView = (ZoomGalleryViewPager) getView().findViewById(R.id.user_gallery_photos);

        // An adapter from an earlier init is unregistered first, so only the current one receives
        // payment-zone and user-info events.
        if (photoAdapter != null) {
            getApplication().getEventBus().unregister(photoAdapter);
        }
        photoAdapter = createAdapter(getApplication());
        getApplication().getEventBus().register(photoAdapter, BusEventPaymentZonesReceived.class, BusEventCurrentUserInfoReceived.class);

        photosView.setAdapter(photoAdapter);
        photosView.setOnPageChangeListener(pageChangeListener);
        photosView.setOffscreenPageLimit(2);

        photoAdapter.setOnClickListener(onUserPhotoClick);

        updateCounter();
        photosView.setCurrentItem(lastSelectedPhotoIndex);
        // A new day clears the daily skip count before any skip is counted.
        if (needToResetOffset()) {
            resetOffset();
        }
        // After a restore openedUser is already set, so its photos and gender refill the adapter
        // and the banner rule is checked without waiting for a gallery reply.
        if (openedUser != null) {
            if (openedUser.getPhotoEntries() != null) {
                photoAdapter.setItems(openedUser.getPhotoEntries());
            }

            if (openedUser.getVCard() != null) {
                photoAdapter.setCurrentUserGender(openedUser.getVCard().getGender());
            }

            photoAdapter.notifyDataSetChanged();
            checkBannerVisibility();
        }
        photosView.setPageTransformer(false, new ParallaxPagerTransformer());
    }

    private void checkBannerVisibility() {
        if (needToShowPaymentBanner()) {
            showPaymentBanner();
        }
    }

    private boolean isPhotoLimitReached() {
        return preferenceManager.getLikeOrNotOffset() >= FREE_PHOTO_LIMIT;
    }

    /**
     * On the first skip of a new day the counter returns to 0 and the timestamp is renewed, and
     * that skip itself is not counted; on later skips the counter goes up by one.
     */
    private void incrementOrResetOffset() {
        if (needToResetOffset()) {
            resetOffset();
        } else {
            incrementOffset();
        }
    }

    private void incrementOffset() {
        int offset = preferenceManager.getLikeOrNotOffset();
        offset++;
        preferenceManager.setLikeOrNotOffset(offset);
    }

    /**
     * Starts a new daily window at the current time with no skips counted.
     */
    private void resetOffset() {
        long currentTimestamp = System.currentTimeMillis();
        int offset = 0;
        preferenceManager.setLikeOrNotOffset(offset);
        preferenceManager.setFirstLonPhotoTimestamp(currentTimestamp);
    }

    /**
     * True when now and the stored first-photo timestamp have different Calendar.DAY_OF_YEAR
     * values in the default time zone; for example 23:59 and 00:01 the next morning differ.
     */
    private boolean needToResetOffset() {
        long currentTimestamp = System.currentTimeMillis();
        long previousTimestamp = preferenceManager.getFirstLonPhotoTimestamp();
        calendar.setTimeInMillis(currentTimestamp);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(previousTimestamp);
        int previousDay = calendar.get(Calendar.DAY_OF_YEAR);
        return currentDay != previousDay;
    }

    private void toggleControlsVisibility() {
        if (controlViews == null) {
            controlViews = getControlViews();
        }
        getApplication().getAnimationManager().togglePhotoPagerControlsVisibility(controlViews);
    }

    /**
     * The controls that a photo tap hides and shows: the counter, the activity's bottom menu
     * container and the toolbar.
     */
    protected View[] getControlViews() {
        View bottomMenuContainer = getActivity().findViewById(R.id.bottom_menu_container);
        return new View[]{countView, bottomMenuContainer, mainActivity.getToolbar()};
    }

    /**
     * Override point for subclasses that need another adapter type.
     */
    protected LikeOrNotPhotosAdapter createAdapter(Context context) {
        return new LikeOrNotPhotosAdapter(context);
    }

    @Override
    public void onEvent(BusEventLogin event) {
        // Base handling runs first, then init binds the views now that a session exists.
        super.onEvent(event);
        init();
    }

    /**
     * While the payment banner covers the user, the like and profile buttons open the payment page
     * instead of acting on the user.
     */
    public void onEvent(BusEventActionLike event) {
        if (isPaymentBannerVisible()) {
            paymentBanner.showPaymentPage();
        } else {
            onLikeUser();
        }
    }

    /**
     * Sends the user manager's current gallery offset, which showNextUser raises by one for each
     * user shown.
     */
    private void requestNewGallery() {
        getApplication().getNetworkManager().requestLikeOrNotGallery(getCurrentGalleryOffset());
    }

    protected int getCurrentGalleryOffset() {
        return getApplication().getUserManager().getCurrentLikeOrNotOffset();
    }

    public void onEvent(BusEventActionProfile event) {
        if (isPaymentBannerVisible()) {
            paymentBanner.showPaymentPage();
        } else {
            openUserProfile();
        }
    }

    public void onEvent(BusEventActionSkip event) {
        onSkipUser();
    }

    /**
     * In the split the skip is counted first, even with the banner up. With the banner up, a split
     * skip at or past the limit opens the payment page; any other skip slides the banner away and
     * keeps the same user. Only with no banner is the skip sent to the server and the next user
     * shown.
     */
    private void onSkipUser() {
        trackAction(GATracking.Label.SKIP_BUTTON);

        if (isSplit()) {
            incrementOrResetOffset();
        }

        if (isPaymentBannerVisible()) {
            if (isSplit() && isPhotoLimitReached()) {
                paymentBanner.showPaymentPage();
            } else {
                animateHideBanner();
            }
        } else {
            if (openedUser != null) {
                getApplication().getNetworkManager().requestSkipUserLike(openedUser.getId());
            }
            showNextUser();
        }
    }

    private boolean isSplit() {
        boolean isSplit = getApplication().getUserManager().isCurrentUserForSplit(SplitType.SPLIT_LON_LIMIT_FLIRT);
        return isSplit;
    }

    /**
     * Needs init to have run, since paymentBanner is only looked up there.
     */
    private boolean isPaymentBannerVisible() {
        return paymentBanner.getVisibility() == View.VISIBLE;
    }

    /**
     * A search-type change advances to the next loaded user.
     */
    public void onEvent(BusEventUsersSearchType event) {
        showNextUser();
    }


    /**
     * Hides the progress shown by onLikeUser; a failed like leaves the same user on screen and
     * only shows an error.
     */
    public void onServerAction(AddUserLikeAction action) {
        getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());
        if (action.isSuccess()) {
            onLikeSucceed(action);
        } else {
            activity.getDialogHelper().showDefaultError();
        }
    }

    /**
     * A payment-zone reply can make the payment URL available, so the banner rule is checked again
     * for the current user.
     */
    public void onServerAction(PaymentZoneAction action) {
        if (action.isSuccess()) {
            checkBannerVisibility();
        }
    }

    /**
     * Subclass hook; the liked list is marked changed before advancing.
     */
    protected void onLikeSucceed(AddUserLikeAction action) {
        getApplication().getMyLikesManager().setMyLikesChanged();
        showNextUser();
    }

    public void onServerAction(LikeOrNotGalleryAction action) {

        // Hides the progress posted by loadMoreUsers whatever the result. An empty gallery leaves
        // the list unchanged; with no user open, it shows the empty view.
        getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());
        galleryRequested = false;

        if (action.isSuccess()) {

            processBottomMenu();
            updateDummyView(getFragmentMediator().getBottomMenuHeight());

            LikeOrNotGalleryData currentUserGallery = action.getResponse().getData();

            if (!currentUserGallery.isEmptyGallery()) {
                // Computed before addAll: true when no user is open and the index sits on the last
                // loaded entry. On the first load the index is -1 and the list empty, so 0 - 1
                // equals -1 and the first user is shown at once.
                boolean showNewUser = openedUser == null && likeOrNotUsers.size() - 1 == getCurrentUserIndex();
                likeOrNotUsers.addAll(currentUserGallery.getUserGallery());
                if (showNewUser) {
                    showNextUser();
                }
            } else if (openedUser == null) {
                showEmptyView();
            }
        }
    }

    /**
     * Both branches need a payment URL. In the split the daily skip limit decides; otherwise index
     * 7 or 14 shows the banner, and index 0 never does.
     */
    private boolean needToShowPaymentBanner() {
        boolean needShowBanner = isPaymentUrlExists();
        if (isSplit()) {
            needShowBanner &= isPhotoLimitReached();
        } else {
            needShowBanner &= currentUserIndex > 0 && (currentUserIndex % PAYMENT_BANNER_INTERVAL) == 0;
        }

        return needShowBanner;
    }

    private boolean isPaymentUrlExists() {
        return getApplication().getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.LIKE_OR_NOT);
    }

    /**
     * Converts the entry at currentUserIndex to a User; one without photos is passed over by
     * recursing into showNextUser, so a run of such users goes by in one call. For a valid user, a
     * snapshot of the visible page goes into tmpPhotoHolder and slides off left while the adapter
     * switches to the new photos at page 0.
     */
    protected void updateLikeOrNotUser() {
        hideEmptyView();

        final LikeOrNotUser likeOrNotUser = likeOrNotUsers.get(getCurrentUserIndex());
        openedUser = getApplication().getUserManager().convertLikeOrNotUser(likeOrNotUser);


        if (!userIsValid(openedUser)) {
            showNextUser();
        } else {
            // A snapshot is taken only when the pager has a page at its current position; the
            // holder is moved back to zero first so the old image covers the pager when the slide
            // starts.
            if (photoAdapter.getCount() > photosView.getCurrentItem()) {
                ViewHelper.setTranslationX(tmpPhotoHolder, 0);
                photosView.destroyDrawingCache();
                photosView.buildDrawingCache();
                Bitmap bmp = photosView.getDrawingCache();
                tmpPhotoHolder.setImageBitmap(bmp);
            }

            animateUserChange();

            photoAdapter.setItems(openedUser.getPhotoEntries());
            photoAdapter.setCurrentUserGender(openedUser.getVCard().getGender());
            photoAdapter.notifyDataSetChanged();
            photosView.setCurrentItem(0);
            updateCounter();

            checkBannerVisibility();
        }
        // Runs for both valid and passed-over users, so the options menu is rebuilt after each
        // change.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Slides the banner left by the width of tmpPhotoHolder, then hides it, brings back the
     * counter and moves it back to zero so it is in place the next time it is shown.
     */
    public void animateHideBanner() {
        final ObjectAnimator animator = getUserChangeAnimator(paymentBanner);

        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                countView.setVisibility(View.VISIBLE);
                paymentBanner.hideBanner();
                resetViewAfterAnimation(paymentBanner);
            }
        });

        animator.start();
    }

    /**
     * The counter is hidden while the banner is up; animateHideBanner and updateCounter bring it
     * back.
     */
    private void showPaymentBanner() {
        countView.setVisibility(View.GONE);
        paymentBanner.showBanner();
    }


    /**
     * Valid means a non-null user with at least one photo entry.
     */
    private boolean userIsValid(User user) {
        return user != null && user.getPhotoEntries() != null && !user.getPhotoEntries().isEmpty();
    }

    private void animateUserChange() {
        resetViewAfterAnimation(tmpPhotoHolder);
        getUserChangeAnimator(tmpPhotoHolder).start();
    }

    /**
     * Animates translationX to minus the width of tmpPhotoHolder whichever view is passed, so the
     * banner and the photo snapshot travel the same distance.
     */
    protected ObjectAnimator getUserChangeAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", -tmpPhotoHolder.getWidth()).setDuration(USER_ANIMATION_DURATION);
    }

    protected void resetViewAfterAnimation(View view) {
        ViewHelper.setTranslationX(view, 0);
    }

    /**
     * At the end of the loaded list, or with none loaded, openedUser is cleared and the empty view
     * shown; a later gallery reply resumes from here through its showNewUser check.
     */
    protected void showNextUser() {
        if (likeOrNotUsers.isEmpty() || getCurrentUserIndex() >= likeOrNotUsers.size() - 1) {
            openedUser = null;
            showEmptyView();
        } else {
            // The gallery offset advances once per user shown. requestNewGallery and the
            // remarketing interval both read this value. Offset and index are kept for this call:
            // a user without photos recurses into the next one and moves both on.
            int offset = getCurrentGalleryOffset() + 1;
            getApplication().getUserManager().setCurrentLikeOrNotOffset(offset);
            increaseCurrentUserIndex();
            int userIndex = getCurrentUserIndex();
            updateLikeOrNotUser();

            likeOrNotImagePreloader.onUserIndexChanged(getCurrentUserIndex());

            // Equality makes this fire only when that exact index is reached: with 20 users,
            // moving to index 15 asks for more, and the reply lengthens the list so the next
            // trigger lies further on.
            if (userIndex == likeOrNotUsers.size() - LOAD_MORE_GALLERY_USERS_OFFSET) {
                loadMoreUsers();
            }

            // For example, offset 17 or 34 opens the remarketing dialog, but only if banners are
            // available and the user now shown is valid.
            if (offset > 0 && offset % REMARKETING_BANNER_INTERVAL == 0 &&
                    getApplication().getRemarketingManager().isBannersAvailable(RemarketingManager.RemarketingPlacement.VIEW_PROFILE) &&
                    userIsValid(openedUser)
                    ) {
                getDialogHelper().showRemarketingDialog(RemarketingManager.RemarketingPlacement.VIEW_PROFILE, getApplication().getUserManager().getCurrentUserId(), true);
            }
        }
    }

    /**
     * Protected so subclasses can change how the index advances; showNextUser reads the index back
     * right after this call.
     */
    protected void increaseCurrentUserIndex() {
        currentUserIndex++;
    }

    private int getCurrentUserIndex() {
        return currentUserIndex;
    }

    /**
     * Always makes the counter visible, including after showPaymentBanner hid it.
     */
    private void updateCounter() {
        countView.setVisibility(View.VISIBLE);
        countView.setText(getCountString(lastSelectedPhotoIndex));
    }

    /**
     * Photo index 2 of a valid user with 5 photos gives "3/5"; without a valid user the result is
     * "0/0".
     */
    private String getCountString(int position) {
        int positionInList = position + 1;

        if (!userIsValid(openedUser)) {
            positionInList = 0;
        }

        int totalPhotos = 0;

        if (userIsValid(openedUser)) {
            totalPhotos = openedUser.getPhotoEntries().size();
        }

        return String.format(PHOTOS_COUNT_FORMAT, positionInList, totalPhotos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The user list is stored as a Gson JSON string, and the index is saved alongside it only
        // when there are users.
        outState.putInt(EXTRAS_OPENED_PHOTO_INDEX, lastSelectedPhotoIndex);
        if (!likeOrNotUsers.isEmpty()) {
            String gallery = GsonUtil.getGson().toJson(likeOrNotUsers);
            outState.putString(EXTRAS_SAVE_GALLERY, gallery);
            outState.putInt(EXTRAS_CURRENT_USER_INDEX, getCurrentUserIndex());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lastSelectedPhotoIndex = savedInstanceState.getInt(EXTRAS_OPENED_PHOTO_INDEX);
            if (savedInstanceState.containsKey(EXTRAS_SAVE_GALLERY)) {
                String gallery = savedInstanceState.getString(EXTRAS_SAVE_GALLERY);
                Type listType = new TypeToken<List<LikeOrNotUser>>() {
                }.getType();
                List<LikeOrNotUser> restoredUsers = GsonUtil.getGson().fromJson(gallery, listType);

                likeOrNotUsers.addAll(restoredUsers);

                currentUserIndex = savedInstanceState.getInt(EXTRAS_CURRENT_USER_INDEX);
                final LikeOrNotUser likeOrNotUser = likeOrNotUsers.get(getCurrentUserIndex());
                openedUser = getApplication().getUserManager().convertLikeOrNotUser(likeOrNotUser);
            }

            if (likeOrNotUsers.isEmpty()) {
                loadMoreUsers();
            }
        }
    }

    /**
     * The flag stays set until a gallery reply or onStop, so overlapping callers send one request;
     * the progress posted here is hidden by the reply handler.
     */
    private void loadMoreUsers() {
        if (galleryRequested) {
            return;
        }
        galleryRequested = true;
        getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI());
        requestNewGallery();
    }

    /**
     * Tracks the tap, then asks the mediator to show the full profile of openedUser.
     */
    private void openUserProfile() {
        trackAction(GATracking.Label.LIKE_OR_NOT_PROFILE_BUTTON);
        getFragmentMediator().showUserProfile(openedUser);
    }

    @Override
    public String getTitle() {
        return getString(R.string.side_navigation_like_or_not);
    }

    /**
     * Hides the bottom menu and shows the empty placeholder.
     */
    protected void showEmptyView() {
        hideBottomMenu();
        getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the bottom menu only when the mediator reports it hidden, then hides the empty
     * placeholder.
     */
    protected void hideEmptyView() {
        if (!getFragmentMediator().isBottomMenuVisible()) {
            processBottomMenu();
        }
        getView().findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    @Override
    public int getActionBarTitleView() {
        return R.layout.action_bar_title_without_menu;
    }

    /**
     * Shows a progress that blocks the UI; when a like is sent, onServerAction(AddUserLikeAction)
     * hides it on reply.
     */
    protected void onLikeUser() {
        trackAction(GATracking.Label.LIKE_BUTTON);
        getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI());

        // With no open user, there is nothing to like, so this just advances. No server reply
        // comes to hide the progress shown above, so it is hidden here.
        if (openedUser != null) {
            getApplication().getNetworkManager().requestAddUserLike(openedUser.getId());
        } else {
            getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());
            showNextUser();
        }
    }

    protected void trackAction(GATracking.Label label) {
        getApplication().getTrackingManager().trackEvent(GATracking.Category.LIKE_OR_NOT, GATracking.Action.CLICK, label);
    }


    /**
     * Shows the like-or-not menu once; repeated calls do nothing until hideBottomMenu clears the
     * flag.
     */
    protected void processBottomMenu() {
        if (!isBottomMenuVisible) {
            fragmentMediator.showBottomMenuLikeOrNot();
            isBottomMenuVisible = true;
        }
    }

    private void hideBottomMenu() {
        getFragmentMediator().hideBottomMenu();
        isBottomMenuVisible = false;
    }

    /**
     * Once the bottom menu is on screen, the like-or-not tutorial is displayed if the tutorial
     * manager still asks for it; onStop hides it.
     */
    public void onEvent(BusEventBottomMenuShown event) {
        if (getApplication().getTutorialManager().needToShowTutorial(TutorialManager.TutorialType.LIKEORNOT)) {
            getApplication().getTutorialManager().showLONTutorialView();
        }
    }
}
