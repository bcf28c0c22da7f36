/*
 * Runs the current user's profile screen for subclasses that supply the layout and the screen
 * logic. Replies to profile loads and photo uploads come through the network manager, registered
 * when the activity is created and dropped with the view. A flag makes init run once: right away
 * from a cached current user, or on the first own-profile reply, after which replies go to
 * onUserInfoReceived. Every successful upload leads to a new request for the current user.
 */
package com.galbeto.sdk.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.Session;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;
import com.galbeto.sdk.events.BusEventFacebookPhotoUploaded;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoCamera;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoFacebook;
import com.galbeto.sdk.events.actions.BusEventUploadPhotoGallery;
import com.galbeto.sdk.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import tn.phoenix.api.actions.PhotoUploadAction;
import tn.phoenix.api.actions.ProfileAction;

/**
 * The current user's profile. The screen is built once the current user is known and refreshed
 * when the own profile arrives again; edits are saved when the screen is left. The upload
 * choices of the photo dialog start the camera or the gallery, whose result goes to the photos
 * fragment.
 */
public abstract class BaseOwnProfileFragment extends BaseContentFragment {

	public static final int REQUEST_CODE_CAMERA = 7001;
	public static final int REQUEST_CODE_GALLERY = 7002;

	private static final String FACEBOOK_PICTURE_URL = "https://graph.facebook.com/me/picture?type=large&access_token=";

	/**
	 * Set on the first init call; later own-profile replies refresh the screen instead of building
	 * it again.
	 */
	private boolean initialized;
	/**
	 * True between handing a Facebook picture to the upload and its reply, so the reply can tell
	 * the Facebook route from camera and gallery.
	 */
	private boolean facebookUploadPending;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectViewById(getLayoutId());
		getApplication().getNetworkManager().registerServerAction(this, ProfileAction.class, PhotoUploadAction.class);
		if (getApplication().getUserManager().getCurrentUser() != null) {
			initialized = true;
			init();
		}
		// Requested even when a cached user exists, so the screen gets fresh data; the reply lands
		// in onServerAction(ProfileAction).
		getApplication().getNetworkManager().requestCurrentUserInfo(false);
		// Only on first creation; a fragment recreated from saved state does not show the banner
		// again.
		if (savedInstanceState == null) {
			showRemarketingBanner();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each time the screen goes to the background, the subclass is asked to save its edits.
		saveChanges();
	}

	@Override
	public void onDestroyView() {
		getApplication().getNetworkManager().unregisterServerActions(this);
		super.onDestroyView();
	}

	public void onServerAction(ProfileAction action) {
		// Failed replies, replies for other users' profiles and replies that arrive after the
		// fragment has left its activity are ignored.
		if (!action.isSuccess() || !action.isOwnProfileRequest() || !isAdded()) {
			return;
		}
		User currentUser = getApplication().getUserManager().getCurrentUser();
		if (currentUser == null) {
			return;
		}
		if (!initialized) {
			initialized = true;
			init();
		} else {
			onUserInfoReceived();
		}
	}

	public void onServerAction(PhotoUploadAction action) {
		getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());
		// Read and cleared before branching, so a later camera or gallery upload is never taken
		// for a Facebook one.
		boolean fromFacebook = facebookUploadPending;
		facebookUploadPending = false;
		// A Facebook upload posts an event that this class handles by requesting the user again;
		// other uploads request the user directly; only a failure while attached shows an error.
		if (action.isSuccess() && fromFacebook) {
			getApplication().getEventBus().post(new BusEventFacebookPhotoUploaded());
		} else if (action.isSuccess()) {
			getApplication().getNetworkManager().requestCurrentUserInfo(false);
		} else if (isAdded()) {
			getDialogHelper().showDefaultError();
		}
	}

	protected abstract int getLayoutId();

	protected abstract void init();

	protected abstract void initUI();

	protected abstract void saveChanges();

	protected abstract void onUserInfoReceived();

	protected void showRemarketingBanner() {
	}

	public void onEvent(BusEventUploadPhotoCamera event) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an app that handles the intent, startActivityForResult would throw; here the tap
		// does nothing instead.
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}

	public void onEvent(BusEventUploadPhotoGallery event) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CODE_GALLERY);
		}
	}

	/**
	 * Uploads the Facebook profile picture; without an open Facebook session the Facebook login
	 * starts instead.
	 */
	public void onEvent(BusEventUploadPhotoFacebook event) {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			getApplication().getFacebookManager().login();
			return;
		}
		// The token is URI-encoded so its characters cannot break the query string.
		String url = FACEBOOK_PICTURE_URL + Uri.encode(session.getAccessToken());
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A failed load gives no bitmap, so nothing is uploaded and the flag stays clear.
				if (loadedImage != null) {
					facebookUploadPending = true;
					OwnProfilePhotosFragment.uploadPhoto(getApplication(), loadedImage);
				}
			}
		});
	}

	public void onEvent(BusEventFacebookPhotoUploaded event) {
		getApplication().getNetworkManager().requestCurrentUserInfo(false);
	}
}
