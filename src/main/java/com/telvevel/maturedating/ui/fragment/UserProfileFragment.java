/*
 * Profile of another user with a photos tab and an info tab. It keeps a reference to the photo
 * pager child so that favorite, wink and action-availability changes can be forwarded to it. After
 * recreation, restoreFragments finds both children by their tab tags, and initViews refreshes only
 * the children that exist. The user reaches the pager as a parcelable argument.
 */
package com.telvevel.maturedating.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.fragment.UserProfileFragmentV2;
import com.galbeto.sdk.ui.fragment.child.UserInfoFragmentV2;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.activity.MainActivity;
import com.telvevel.maturedating.ui.fragment.child.UserInfoFragment;

public class UserProfileFragment extends UserProfileFragmentV2 {

	private UserPhotoPagerFragment photosFragment;

	private final int TAB_PHOTOS = 0;
	private final int TAB_INFO = 1;

	@Override
	protected void initHeader() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity) activity).addTranslucentActioBarToFragment(getClass());
	}

	@Override
	protected void restoreFragments() {
		// Children are found by the tag made from their tab index; each is null if its tab was
		// never created.
		photosFragment = (UserPhotoPagerFragment) getChildFragmentManager().findFragmentByTag(makeFragmentName(getPhotosTabIndex()));
		propertiesFragment = (UserInfoFragmentV2) getChildFragmentManager().findFragmentByTag(makeFragmentName(getInfoTabIndex()));
	}

	@Override
	protected void initViews() {
		if(photosFragment!=null)
			initPhotosFragment();
		if(propertiesFragment != null)
			propertiesFragment.bindUser(user);
	}

	@Override
	protected void initPhotosFragment() {
		// refresh touches views, so it runs only once the child is added and has a view.
		if(photosFragment.isAdded() && photosFragment.getView() != null)
			photosFragment.refresh();
	}

	@Override
	protected int getPhotosTabIndex() {
		return TAB_PHOTOS;
	}

	@Override
	protected int getInfoTabIndex() {
		return TAB_INFO;
	}

	@Override
	protected UserInfoFragment createUserInfoFragment() {
		return new UserInfoFragment();
	}

	@Override
	protected Fragment createPhotosFragment() {
		photosFragment = new UserPhotoPagerFragment();
		Bundle bundle = new Bundle();
		// The user is stored under the User class name as the key.
		bundle.putParcelable(User.class.getName(), user);
		photosFragment.setArguments(bundle);
		return photosFragment;
	}

	@Override
	protected void onFavoriteStateChanged(boolean favorite) {
		// Unlike setActionsAvailable, this needs photosFragment to exist; the same holds for wink.
		photosFragment.onFavoriteStateChanged(favorite);
	}

	@Override
	protected void onWinkStateChanged(boolean wink) {
		photosFragment.onWinkStateChanged(wink);
	}

    @Override
    protected void setActionsAvailable(boolean actionsAvailable) {
        if(photosFragment != null)
            photosFragment.setActionsAvailable(actionsAvailable);
    }
    /**
     * Order matches TAB_PHOTOS and TAB_INFO.
     */
    private int[] TAB_TITLE_ARRAY = {R.string.user_profile_photos, R.string.info};

	@Override
	protected int[] getTabTitleArray() {
		return TAB_TITLE_ARRAY;
	}
}
