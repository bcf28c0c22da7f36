/*
 * Pages through the current user's photos and sends set-as-main and remove requests for the photo
 * on screen. Bus events and PhotoAction replies are handled only between onStart and onStop. Each
 * request shows the action-bar progress with the UI disabled. The progress is hidden on failure,
 * on the set-main reply, on the deleted-photo event and when the current user arrives again, which
 * also rebuilds the pager through init.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventMainPhotoChanged;
import com.galbeto.sdk.events.BusEventUserPhotoDeleted;
import com.galbeto.sdk.events.actions.BusEventActionPhotoRemove;
import com.galbeto.sdk.events.actions.BusEventActionPhotoSetAsMain;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.adapter.HorizontalPhotosPagerAdapter;
import com.galbeto.sdk.ui.widget.UserProfileBadges;

import java.util.List;

import tn.phoenix.api.actions.PhotoAction;
import tn.phoenix.api.data.Photo;

/**
 * The current user's photos, one per page, with an "n/m" counter. The photo on screen is the
 * one the own-profile menu sets as main or removes.
 */
public class OwnPhotosPagerFragment extends BaseContentFragment {

	private static final String COUNT_FORMAT = "%d/%d";

	protected User user;
	protected TextView countView;
	protected View badgesView;
	/**
	 * Tells whether showActionBarProgress or hideActionBarProgress was called last.
	 */
	protected boolean isProgressShown;
	private ViewPager pager;
	/**
	 * Built on the first photo tap and then kept; onStop resets their visibility.
	 */
	private View[] controlViews;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectViewById(R.layout.fragment_own_photos_pager);
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		getApplication().getEventBus().register(this, BusEventUserPhotoDeleted.class, BusEventCurrentUserInfoReceived.class,
				BusEventActionPhotoSetAsMain.class, BusEventActionPhotoRemove.class);
		getApplication().getNetworkManager().registerServerAction(this, PhotoAction.class);
	}

	@Override
	public void onStop() {
		getApplication().getNetworkManager().unregisterServerActions(this);
		getApplication().getEventBus().unregister(this, BusEventUserPhotoDeleted.class, BusEventCurrentUserInfoReceived.class,
				BusEventActionPhotoSetAsMain.class, BusEventActionPhotoRemove.class);
		if (controlViews != null) {
			getApplication().getAnimationManager().resetPhotoPagerControlsVisibility(controlViews);
		}
		super.onStop();
	}

	protected void init() {
		// Runs again on each new current user, so the badges, photos and counter follow the latest
		// profile.
		user = getApplication().getUserManager().getCurrentUser();
		countView = (TextView) getView().findViewById(R.id.own_photos_count);
		badgesView = getView().findViewById(R.id.user_badges);
		if (badgesView instanceof UserProfileBadges) {
			((UserProfileBadges) badgesView).bindData(user);
		}
		pager = (ViewPager) getView().findViewById(R.id.own_photos_pager);
		final List<Photo> photos = user.getPhotoEntries();
		// A pager that already had an adapter keeps its page across a rebuild.
		int current = pager.getAdapter() != null ? pager.getCurrentItem() : 0;
		HorizontalPhotosPagerAdapter adapter = new HorizontalPhotosPagerAdapter(getActivity(), photos);
		adapter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlViews == null) {
					controlViews = getControlViews();
				}
				getApplication().getAnimationManager().togglePhotoPagerControlsVisibility(controlViews);
			}
		});
		pager.setAdapter(adapter);
		// Without this, each init would add another listener holding an older photo list.
		pager.clearOnPageChangeListeners();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateCounter(position, photos.size());
			}
		});
		// Clamped to the new list: with 3 photos and page 4 before, min(4, max(2, 0)) gives 2;
		// with no photos, min(4, max(-1, 0)) gives 0.
		pager.setCurrentItem(Math.min(current, Math.max(photos.size() - 1, 0)));
		updateCounter(pager.getCurrentItem(), photos.size());
	}

	private void updateCounter(int position, int count) {
		// Shown one-based: position 1 of 3 reads 2/3; an empty list reads 0/0 instead of 1/0.
		countView.setText(String.format(COUNT_FORMAT, count == 0 ? 0 : position + 1, count));
	}

	private Photo getCurrentPhoto() {
		List<Photo> photos = user.getPhotoEntries();
		// Null when the pager is not built yet or there are no photos, so the menu events then
		// send nothing.
		return pager == null || photos.isEmpty() ? null : photos.get(pager.getCurrentItem());
	}

	protected View[] getControlViews() {
		return new View[] { countView, mainActivity.getToolbar() };
	}

	protected void showActionBarProgress(boolean isUiEnabled) {
		activity.showActionBarProgress(isUiEnabled);
		isProgressShown = true;
	}

	protected void hideActionBarProgress() {
		activity.hideActionBarProgress();
		isProgressShown = false;
	}

	public void onEvent(BusEventActionPhotoSetAsMain event) {
		Photo photo = getCurrentPhoto();
		if (photo != null) {
			// False disables the UI while the request runs.
			showActionBarProgress(false);
			getApplication().getNetworkManager().requestSetMainPhoto(photo.getPhotoId());
		}
	}

	public void onEvent(BusEventActionPhotoRemove event) {
		Photo photo = getCurrentPhoto();
		if (photo != null) {
			showActionBarProgress(false);
			getApplication().getNetworkManager().requestDeletePhoto(photo.getPhotoId());
		}
	}

	/**
	 * A deleted photo and a new main photo are announced to all; the photos show the change once the
	 * own profile is reloaded.
	 */
	public void onServerAction(PhotoAction action) {
		if (!action.isSuccess()) {
			hideActionBarProgress();
			getDialogHelper().showDefaultError();
		} else if (action.getType() == PhotoAction.Type.DELETE) {
			// Deleting posts an event that this fragment also handles to hide the progress; no
			// user refresh is requested here.
			getApplication().getEventBus().post(new BusEventUserPhotoDeleted());
		} else {
			hideActionBarProgress();
			getApplication().getEventBus().post(new BusEventMainPhotoChanged());
			// Only a successful set-main requests the current user again from this handler.
			getApplication().getNetworkManager().requestCurrentUserInfo(false);
		}
	}

	public void onEvent(BusEventUserPhotoDeleted event) {
		hideActionBarProgress();
	}

	public void onEvent(BusEventCurrentUserInfoReceived event) {
		hideActionBarProgress();
		init();
	}

	@Override
	public String getTitle() {
		// Falls back to the default title while init has not yet read the current user.
		return user != null ? user.getVCard().getScreenName() : super.getTitle();
	}
}
