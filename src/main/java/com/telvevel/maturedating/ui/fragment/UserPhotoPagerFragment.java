/*
 * Photo pager for another user's profile: it binds badges, picks gender-specific placeholder
 * images, hides photo-related views when there are no photos and hosts a bottom action menu as a
 * child fragment. init builds all this once. refresh re-syncs the photo views and the favorite and
 * wink buttons from the user's vCard. getControlViews collects the count, badges, menu, parent tab
 * indicator and toolbar.
 */
package com.telvevel.maturedating.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.ui.fragment.BottomMenuUserProfile;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.widget.UserProfileBadges;

public class UserPhotoPagerFragment extends com.galbeto.sdk.ui.fragment.UserPhotoPagerFragment {

    private ImageView emptyView;
    private UserProfileBadges badgesView;
    private BottomMenuUserProfile userMenu;

    @Override
    protected void init(){
        // Runs first because the lines below read user.
        processExtras();

        emptyView = (ImageView) getView().findViewById(R.id.user_photos_empty_view);
        badgesView = (UserProfileBadges) getView().findViewById(R.id.user_badges);
        countView = (TextView)getView().findViewById(R.id.user_profile_photos_count);

        // The badges view is optional in the layout.
        if(badgesView != null)
            badgesView.bindData(user);

        int emptyViewResource;
        // Any gender other than MALE gets the female drawables.
        if (user.getVCard().getGender() == Gender.MALE) {
            emptyViewResource = R.drawable.bg_photos_empty_male;
            progressImageId = R.drawable.pager_photo_stub_small_male;
        } else {
            emptyViewResource = R.drawable.bg_photos_empty_female;
            progressImageId = R.drawable.pager_photo_stub_small_female;
        }
        emptyView.setImageResource(emptyViewResource);

        initPhotoRelatedInfo();

        // The null check stops a repeated init from adding a second menu.
        if(userMenu == null) {
            userMenu = new BottomMenuUserProfile();
            userMenu.setUser(user);
            setActionsAvailable(user.isCommunicationAllowed()); // disabling actions from the start if required
            getChildFragmentManager().beginTransaction().replace(R.id.user_menu_root, userMenu).commit();
        }
    }

    public void setActionsAvailable(boolean actionsAvailable){
        // Calls before the menu exists are ignored.
        if(userMenu != null)
        userMenu.setViewVisible(actionsAvailable);
    }

    @Override
    protected void initPhotoRelatedInfo() {
        super.initPhotoRelatedInfo();
        // An empty photo list hides the photos, count and badges together.
        int visibility = user.getPhotoEntries().isEmpty() ? View.GONE : View.VISIBLE;
        photosView.setVisibility(visibility);
        countView.setVisibility(visibility);
        if (badgesView != null) {
            badgesView.setVisibility(visibility);
        }

    }

    public void refresh(){
        initPhotoRelatedInfo();
        onFavoriteStateChanged(user.getVCard().isFavorite());
        onWinkStateChanged(user.getVCard().isWinked());
    }

    public void onFavoriteStateChanged(boolean favorite){
        // Needs userMenu, so init must have run first; the same holds for wink.
        userMenu.setFavoritesButtonState(favorite);
    }
    public void onWinkStateChanged(boolean wink){
        userMenu.setWinkButtonState(wink);
    }

    @Override
    protected void hideBottomMenu() {
    }

    @Override
    public boolean isOwnActionBarTitle() {
        return true;
    }

    @Override
    protected boolean needSetFragmentAsCurrentContent() {
        return false;
    }

    @Override
    protected View[] getControlViews() {
       // Needs the menu's view, the parent fragment's view holding profile_tabs_indicator, and the
       // activity toolbar.
       return new View[] {countView
                , badgesView
                , userMenu.getView()
                , getParentFragment().getView().findViewById(R.id.profile_tabs_indicator)
                , mainActivity.getToolbar()
        };
    }
}
