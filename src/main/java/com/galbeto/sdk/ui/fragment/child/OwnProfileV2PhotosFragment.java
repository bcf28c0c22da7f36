/*
 * Shows the current user's photos in a child SquareUserPhotoGridFragment, with an upload prompt
 * while there are none. refreshPhotoList reads the current user from the user manager again each
 * time and binds it to the grid. It runs when the view is built and on each
 * BusEventCurrentUserInfoReceived while the fragment is started. If no current user is known yet,
 * a profile request is sent, and its result reaches this screen through that event.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.fragment.BaseOwnProfileFragment;
import com.galbeto.sdk.ui.fragment.OwnProfilePhotosFragment;
import com.galbeto.sdk.ui.fragment.SquareUserPhotoGridFragment;

/**
 * The photos tab of the own profile: a grid of the own photos, or an empty view offering an
 * upload while there are none.
 */
public class OwnProfileV2PhotosFragment extends OwnProfilePhotosFragment {

	protected User user;
	private SquareUserPhotoGridFragment photosGrid;
	private View emptyView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectViewById(R.layout.fragment_own_profile_photos);
		// May be null before the own profile has loaded; refreshPhotoList then shows the empty
		// view.
		user = getApplication().getUserManager().getCurrentUser();
		initPhotosView();
		initEmptyView();
		if (user == null) {
			loadUserProfile();
		}
		refreshPhotoList();
	}

	@Override
	public void onStart() {
		super.onStart();
		getApplication().getEventBus().register(this, BusEventCurrentUserInfoReceived.class);
	}

	@Override
	public void onStop() {
		// Unregistered before super.onStop, so no event is handled during or after the stop.
		getApplication().getEventBus().unregister(this, BusEventCurrentUserInfoReceived.class);
		super.onStop();
	}

	public void onEvent(BusEventCurrentUserInfoReceived event) {
		user = getApplication().getUserManager().getCurrentUser();
		refreshPhotoList();
	}

	protected void loadUserProfile() {
		getApplication().getNetworkManager().requestCurrentUserInfo(false);
	}

	protected void initPhotosView() {
		photosGrid = new SquareUserPhotoGridFragment();
		photosGrid.setColumnCount(getResources().getInteger(R.integer.UserProfile_Photos_Grid_ColumnCount));
		photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes getPhotoEntries directly, so the grid has to list the
				// photos in that same order.
				getFragmentMediator().showUserPhotosPager(user, user.getPhotoEntries().get(position).getPhotoId());
			}
		});
		// replace, not add, so running this again leaves only the newest grid in the container.
		getChildFragmentManager().beginTransaction().replace(R.id.own_photos_grid_container, photosGrid).commit();
	}

	protected void initEmptyView() {
		emptyView = getView().findViewById(R.id.own_photos_empty);
		getView().findViewById(R.id.own_photos_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// If no installed app can pick an image, the tap does nothing.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					// Started from the fragment returned by getFragmentToProcessPhotoUpload, so
					// that fragment's onActivityResult receives the picked image under
					// REQUEST_CODE_GALLERY.
					getFragmentToProcessPhotoUpload().startActivityForResult(intent, BaseOwnProfileFragment.REQUEST_CODE_GALLERY);
				}
			}
		});
	}

	protected void setEmptyViewVisible(boolean isVisible) {
		emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void refreshPhotoList() {
		if (getView() == null) {
			return;
		}
		user = getApplication().getUserManager().getCurrentUser();
		if (photosGrid != null) {
			photosGrid.bindUser(user);
		}
		// Shows the empty view for no user, a null photo list and an empty one alike.
		setEmptyViewVisible(user == null || user.getPhotoEntries() == null || user.getPhotoEntries().isEmpty());
	}

	/**
	 * The fragment that starts the photo picker, so gets its result.
	 */
	protected Fragment getFragmentToProcessPhotoUpload() {
		return this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passed to the inherited overload, which also receives the activity.
		onActivityResult(getActivity(), requestCode, resultCode, data);
	}
}
