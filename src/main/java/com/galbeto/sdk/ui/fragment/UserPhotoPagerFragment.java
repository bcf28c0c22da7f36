/*
 * Builds a ViewPager of a user's photos from the arguments' user, replaced by the user manager's
 * copy when one is known. Pages of photos the viewer cannot open are built with a null photo and
 * show a locked placeholder text; a tap on them opens the payment page instead of toggling the
 * controls. A page listener keeps the counter text in step with the selected page. The animation
 * manager toggles the controls on a tap, resets them in onStop, and the cached control views are
 * dropped together with the view.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.adapter.HorizontalPhotosPagerAdapter;
import com.galbeto.sdk.ui.widget.ProgressImageSwitcher;
import com.galbeto.sdk.ui.widget.UserProfileBadges;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.data.Photo;

/**
 * A user's photos, one per page, with an "n/m" counter; a tap on a photo hides or shows the
 * controls around it. The user comes in the arguments (key User.class.getName()), and
 * optionally the id of the photo to open first.
 */
public class UserPhotoPagerFragment extends BaseContentFragment {

	/**
	 * Argument key for the id of the photo to open first; it is compared with Photo.getPhotoId().
	 */
	public static final String EXTRA_PHOTO_ID = "extra_photo_id";
	private static final String COUNT_FORMAT = "%d/%d";

	protected User user;
	protected TextView countView;
	/**
	 * Placeholder drawable for every page while it loads or when it is locked; subclasses can set
	 * another.
	 */
	protected int progressImageId = R.drawable.search_dummy_large;
	protected View photosView;
	/**
	 * Built on the first tap and cleared in onDestroyView, so a new view never reuses views from
	 * the old one.
	 */
	private View[] controlViews;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectViewById(R.layout.fragment_user_photo_pager);
		// Runs after injectViewById, because init looks up views in the injected layout.
		init();
		hideBottomMenu();
	}

	protected void init() {
		// Sets user, which every later step reads.
		processExtras();
		countView = (TextView) getView().findViewById(R.id.user_profile_photos_count);
		initPhotoRelatedInfo();
		((UserProfileBadges) getView().findViewById(R.id.user_badges)).bindData(user);
	}

	protected void processExtras() {
		Bundle extras = getArguments();
		if (extras != null && extras.containsKey(User.class.getName())) {
			user = extras.getParcelable(User.class.getName());
		}
	}

	/**
	 * Fills the pager with the user's photos, opening the photo of the arguments the first time.
	 */
	protected void initPhotoRelatedInfo() {
		// The user manager holds the latest profile of the user, photos included.
		User known = getApplication().getUserManager().findUserById(user.getId());
		if (known != null) {
			user = known;
		}
		final ViewPager pager = (ViewPager) getView().findViewById(R.id.user_photos_pager);
		photosView = pager;
		final List<Photo> photos = user.getPhotoEntries();
		// A locked photo is left out (null): its page shows the placeholder and a payment hint.
		List<Photo> shown = new ArrayList<Photo>(photos);
		for (int i = 0; i < shown.size(); i++) {
			// For another user whose extra photos are paid-only, a list [a, b, c] becomes [a,
			// null, null].
			shown.set(i, isPhotoLocked(i) ? null : shown.get(i));
		}
		HorizontalPhotosPagerAdapter adapter = new HorizontalPhotosPagerAdapter(getActivity(), shown) {
			@Override
			public Object instantiateItem(ViewGroup collection, int position) {
				View page = (View) super.instantiateItem(collection, position);
				ProgressImageSwitcher photo = (ProgressImageSwitcher) page.findViewById(R.id.item_grid_user_photo);
				photo.setProgressImage(progressImageId);
				// A locked page shows the loading state with its spinner made invisible, so only
				// the placeholder and the locked text appear.
				if (isPhotoLocked(position)) {
					photo.setCurrentStateLoading();
					photo.findViewById(R.id.progress_for_switch).setVisibility(View.INVISIBLE);
					photo.setProgressText(R.string.user_profile_more_photos_locked);
				}
				return page;
			}
		};
		adapter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on a locked page opens the payment page for this feature and leaves the
				// controls as they are.
				if (isPhotoLocked(pager.getCurrentItem())) {
					getApplication().getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.USER_PROFILE_MORE_PHOTO);
					return;
				}
				if (controlViews == null) {
					controlViews = getControlViews();
				}
				getApplication().getAnimationManager().togglePhotoPagerControlsVisibility(controlViews);
			}
		});
		// If the pager already has an adapter, the page in view is kept. Otherwise the photo named
		// in the arguments opens first.
		int current = pager.getAdapter() != null ? pager.getCurrentItem() : getFirstPhotoIndex(photos);
		pager.setAdapter(adapter);
		// Cleared first, so running this again does not stack several listeners that each update
		// the counter.
		pager.clearOnPageChangeListeners();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateCounter(position, photos.size());
			}
		});
		// Clamped into the photo range. With 4 photos and a current index of 6, page 3 opens; with
		// no photos, page 0.
		pager.setCurrentItem(Math.min(current, Math.max(photos.size() - 1, 0)));
		// Set directly, because the listener fires only when the page changes.
		updateCounter(pager.getCurrentItem(), photos.size());
	}

	/**
	 * Another user's photos after the first are for paid members while the zone has a payment page.
	 */
	private boolean isPhotoLocked(int position) {
		// The first photo, and every photo of the current user, is never locked.
		return position > 0 && !getApplication().getUserManager().isCurrentUser(user)
				&& getApplication().getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.USER_PROFILE_MORE_PHOTO);
	}

	private int getFirstPhotoIndex(List<Photo> photos) {
		// With no id, or with an id that matches none of the photos, the first photo opens.
		String photoId = getArguments() != null ? getArguments().getString(EXTRA_PHOTO_ID) : null;
		for (int i = 0; photoId != null && i < photos.size(); i++) {
			if (photoId.equals(photos.get(i).getPhotoId())) {
				return i;
			}
		}
		return 0;
	}

	private void updateCounter(int position, int count) {
		// With no photos the counter reads "0/0". Otherwise the position is shown 1-based, so
		// index 2 of 5 photos shows "3/5".
		countView.setText(String.format(COUNT_FORMAT, count == 0 ? 0 : position + 1, count));
	}

	protected void hideBottomMenu() {
		getFragmentMediator().hideBottomMenu();
	}

	protected View[] getControlViews() {
		return new View[] { countView, mainActivity.getToolbar() };
	}

	@Override
	public void onStop() {
		super.onStop();
		if (controlViews != null) {
			// Only runs when a tap built the list; the controls' visibility is reset through the
			// animation manager when the fragment stops.
			getApplication().getAnimationManager().resetPhotoPagerControlsVisibility(controlViews);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		controlViews = null;
	}

	@Override
	public String getTitle() {
		// Falls back to the base title while no user or vCard is known.
		return user != null && user.getVCard() != null ? user.getVCard().getScreenName() : super.getTitle();
	}

	@Override
	public int getActionBarTitleView() {
		return R.layout.action_bar_title_without_menu;
	}
}
