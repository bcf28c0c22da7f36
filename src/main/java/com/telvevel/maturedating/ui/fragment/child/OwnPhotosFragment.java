/*
 * Shows the user's own photos by placing an OwnPhotosPagerFragment in photos_pager_container once
 * the activity is created, and turns the base's photo view, empty view and refresh hooks into
 * no-ops. Profile loading goes through the network manager's current-user request, and photo
 * uploads are handed to the parent fragment.
 */
package com.telvevel.maturedating.ui.fragment.child;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galbeto.sdk.ui.fragment.child.OwnProfileV2PhotosFragment;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.fragment.OwnPhotosPagerFragment;

public class OwnPhotosFragment extends OwnProfileV2PhotosFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showPhotosPager();
	}

	private void showPhotosPager() {
		getChildFragmentManager().beginTransaction().replace(R.id.photos_pager_container, new OwnPhotosPagerFragment()).commit();
	}

	@Override
	protected void loadUserProfile() {
		getApplication().getNetworkManager().requestCurrentUserInfo(false);
	}

	@Override
	protected void initPhotosView() {
	}

	@Override
	protected void initEmptyView() {
	}

	@Override
	protected void setEmptyViewVisible(boolean isVisible) {
	}

	@Override
	protected void refreshPhotoList() {
	}

	@Override
	public boolean isOwnActionBarTitle() {
		return false;
	}

	@Override
	public String getTitle() {
		// Falls back to the app name while the user field is still null.
		return user != null ? user.getVCard().getScreenName() : getString(R.string.app_name);
	}

	@Override
	protected Fragment getFragmentToProcessPhotoUpload() {
		return getParentFragment();
	}

	@Override
	public int getActionBarTitleView() {
		return R.layout.action_bar_title;
	}
}
