/*
 * Coordinates MainActivity's two fragment areas: content screens that replace one another with a
 * back stack, and a bottom menu limited to allowed classes. init must be called with the activity
 * before anything is shown, since every show path reads mainActivity and its fragment manager. The
 * show methods build a fragment with its arguments and funnel into showFragment or showBottomMenu.
 * Those commit allowing state loss, update the activity's current-fragment fields, then tell
 * listeners. The bottom menu height is reported only when it changes, and protected factories let
 * a subclass supply its own fragments.
 */
package com.galbeto.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.MailMessage;
import com.galbeto.sdk.model.NotificationData;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.ActivitiesFragment;
import com.galbeto.sdk.ui.fragment.AuthFragment;
import com.galbeto.sdk.ui.fragment.BaseBottomMenuFragment;
import com.galbeto.sdk.ui.fragment.BaseContentFragment;
import com.galbeto.sdk.ui.fragment.BaseFragment;
import com.galbeto.sdk.ui.fragment.BaseUserProfileFragment;
import com.galbeto.sdk.ui.fragment.BottomMenuLikeOrNot;
import com.galbeto.sdk.ui.fragment.BottomMenuNavigation;
import com.galbeto.sdk.ui.fragment.BottomMenuUserProfile;
import com.galbeto.sdk.ui.fragment.CommunicationsFragment;
import com.galbeto.sdk.ui.fragment.FavoritesFragment;
import com.galbeto.sdk.ui.fragment.LikeOrNotFragment;
import com.galbeto.sdk.ui.fragment.MatchesFragment;
import com.galbeto.sdk.ui.fragment.OwnProfileFragmentV2;
import com.galbeto.sdk.ui.fragment.PaymentFragmentWeb;
import com.galbeto.sdk.ui.fragment.SearchFragmentMain;
import com.galbeto.sdk.ui.fragment.SettingsFragment;
import com.galbeto.sdk.ui.fragment.UserPhotoPagerFragment;
import com.galbeto.sdk.ui.fragment.UserProfileFragmentV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the content fragments in the main activity's content container and the bottom menus in
 * its bottom container, and tells listeners about fragment changes and bottom menu heights.
 */
public class FragmentMediator {

	public static final String EXTRA_KEY_SHOW_UPLOAD_DIALOG = "extra_key_show_upload_dialog";

	protected Context context;
	protected MainActivity mainActivity;
	/**
	 * Matched by exact class in showBottomMenu, so a subclass of an allowed menu is refused unless
	 * its own class is added.
	 */
	protected List<Class<? extends BaseBottomMenuFragment>> allowedBottomMenus = new ArrayList<Class<? extends BaseBottomMenuFragment>>();

	private final List<FragmentChangeListener> fragmentChangeListeners = new ArrayList<FragmentChangeListener>();
	private final List<BottomMenuHeightChangeListener> bottomMenuHeightListeners = new ArrayList<BottomMenuHeightChangeListener>();
	/**
	 * Last height sent to listeners; it starts at 0, so a menu that is hidden at start produces no
	 * call.
	 */
	private int lastBottomMenuHeight;

	public FragmentMediator(Context context) {
		this.context = context;
		// This overridable method runs from the constructor, so an override executes before the
		// subclass's field initializers and must not rely on them.
		initAllowedBottomMenus();
	}

	protected void initAllowedBottomMenus() {
		allowedBottomMenus.add(BottomMenuLikeOrNot.class);
		allowedBottomMenus.add(BottomMenuNavigation.class);
		allowedBottomMenus.add(BottomMenuUserProfile.class);
	}

	public void init(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		// After a recreate the fragment manager has restored the menu, which the new activity does not know.
		Fragment restored = getFragmentManager().findFragmentById(R.id.bottom_menu_container);
		if (restored instanceof BaseBottomMenuFragment) {
			mainActivity.setCurrentBottomMenuFragment((BaseBottomMenuFragment) restored);
		}
		View container = mainActivity.findViewById(R.id.bottom_menu_container);
		if (container != null) {
			// Every layout pass of the container rechecks the height, so the real size is reported
			// once the menu has been measured.
			container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					notifyBottomMenuHeight();
				}
			});
		}
	}

	public Activity getActivity() {
		return mainActivity;
	}

	public void addFragmentChangeListener(FragmentChangeListener listener) {
		// Duplicates are ignored, so a listener registered twice is called once.
		if (!fragmentChangeListeners.contains(listener)) {
			fragmentChangeListeners.add(listener);
		}
	}

	public void removeFragmentChangeListener(FragmentChangeListener listener) {
		fragmentChangeListeners.remove(listener);
	}

	public void addBottomMenuHeightChangedListener(BottomMenuHeightChangeListener listener) {
		if (!bottomMenuHeightListeners.contains(listener)) {
			bottomMenuHeightListeners.add(listener);
		}
	}

	public void removeBottomMenuHeightChangedListener(BottomMenuHeightChangeListener listener) {
		bottomMenuHeightListeners.remove(listener);
	}

	/**
	 * Replaces the content fragment; a bottom menu fragment goes to the bottom container instead.
	 * The first content fragment never goes to the back stack, so back cannot leave an empty screen.
	 */
	protected void showFragment(BaseFragment fragment, boolean addToBackStack) {
		// Checked before the activity test because showBottomMenu makes its own checks.
		if (fragment instanceof BaseBottomMenuFragment) {
			showBottomMenu((BaseBottomMenuFragment) fragment);
			return;
		}
		if (!isActivityAvailable()) {
			return;
		}
		// Content fragments supply their own tag; any other fragment is tagged with its class
		// name, which also names its back stack entry.
		String tag = fragment instanceof BaseContentFragment ? ((BaseContentFragment) fragment).getTagForFragment()
				: fragment.getClass().getName();
		FragmentTransaction transaction = getFragmentManager().beginTransaction()
				.replace(R.id.content_container, fragment, tag);
		if (addToBackStack && mainActivity.getCurrentContentFragment() != null) {
			transaction.addToBackStack(tag);
		}
		transaction.commitAllowingStateLoss();
		// Runs on every navigation, so a keyboard left open by the old screen is closed.
		hideKeyboard();
		// Any other BaseFragment leaves the activity's current content fragment as it was.
		if (fragment instanceof BaseContentFragment) {
			mainActivity.setCurrentContentFragment((BaseContentFragment) fragment);
		}
		// Iterating over a copy lets a listener add or remove listeners during the callback.
		for (FragmentChangeListener listener : new ArrayList<FragmentChangeListener>(fragmentChangeListeners)) {
			listener.onFragmentChanged(fragment);
		}
	}

	private boolean isActivityAvailable() {
		return mainActivity != null && !mainActivity.isFinishing();
	}

	private FragmentManager getFragmentManager() {
		return mainActivity.getSupportFragmentManager();
	}

	private void clearBackStack() {
		// Popping after the state is saved would throw, so the stack is left as it is in that
		// case; null with INCLUSIVE pops every entry.
		if (isActivityAvailable() && !getFragmentManager().isStateSaved()) {
			getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public void showSearch() {
		clearBackStack();
		// With the stack cleared and no back stack entry added, search becomes the bottom screen,
		// with nothing to go back to.
		showFragment(createMainSearchFragment(), false);
	}

	public void showAuthActivity() {
		clearBackStack();
		// The menu is hidden before auth is shown, and the cleared stack keeps back from reaching
		// earlier screens.
		hideBottomMenu();
		showFragment(createAuthFragment(), false);
	}

	public void showUserProfile(User user) {
		showUserProfile(user, true);
	}

	private void showUserProfile(User user, boolean addToBackStack) {
		BaseUserProfileFragment fragment = createUserProfileFragment();
		Bundle extras = new Bundle();
		// The User goes in as a Parcelable under its class name, so only its id, VCard and photos
		// arrive; the tag does not.
		extras.putParcelable(User.class.getName(), user);
		fragment.setArguments(extras);
		showFragment(fragment, addToBackStack);
	}

	/**
	 * Another user's big photos are for paid members while the zone has a payment page.
	 */
	public void showUserPhotosPager(User user, String photoId) {
		DatingApplication application = (DatingApplication) context.getApplicationContext();
		PaymentManager paymentManager = application.getPaymentManager();
		// The current user's own photos always open; for other users the payment check comes first
		// and, when it applies, returns without opening the pager.
		if (!application.getUserManager().isCurrentUser(user) && paymentManager.isPaymentUrlExist(PaymentManager.PaidFeature.VIEW_BIG_PHOTO)) {
			paymentManager.showPaymentPage(PaymentManager.PaidFeature.VIEW_BIG_PHOTO);
			return;
		}
		UserPhotoPagerFragment fragment = new UserPhotoPagerFragment();
		Bundle extras = new Bundle();
		extras.putParcelable(User.class.getName(), user);
		extras.putString(UserPhotoPagerFragment.EXTRA_PHOTO_ID, photoId);
		fragment.setArguments(extras);
		showFragment(fragment, true);
	}

	public void showPrivateChats() {
		Bundle extras = new Bundle();
		extras.putBoolean(CommunicationsFragment.EXTRAS_KEY_SHOW_PRIVATE_CHATS, true);
		showCommunications(extras);
	}

	public void communicateWithUser(User user) {
		Bundle extras = new Bundle();
		extras.putParcelable(CommunicationsFragment.EXTRAS_KEY_CHAT_WITH_USER, user);
		showCommunications(extras);
	}

	/**
	 * Both entry points only build the arguments and share this path.
	 */
	private void showCommunications(Bundle extras) {
		CommunicationsFragment fragment = getCommunicationsFragment();
		// The base factory returns a new fragment on each call, so the arguments set here are its
		// only ones.
		fragment.setArguments(extras);
		showFragment(fragment, true);
	}

	public void showActivity() {
		showFragment(new ActivitiesFragment(), true);
	}

	public void showFavorites() {
		showFragment(new FavoritesFragment(), true);
	}

	public void showSettings() {
		showFragment(new SettingsFragment(), true);
	}

	public void showLikeOrNot() {
		showFragment(createLikeOrNotFragment(), true);
	}

	public void showMatches() {
		showFragment(new MatchesFragment(), true);
	}

	public void showPhotoUpload() {
		showPhotoUpload(true);
	}

	/**
	 * Opens the own photos; with a dialog the upload choices are offered at once.
	 */
	public void showPhotoUpload(boolean withDialog) {
		Bundle extras = new Bundle();
		extras.putBoolean(EXTRA_KEY_SHOW_UPLOAD_DIALOG, withDialog);
		// The flag goes into the arguments, and the dialog is also shown directly through
		// DialogHelper after the navigation.
		showOwnPhotos(extras);
		if (withDialog) {
			((DatingApplication) context.getApplicationContext()).getDialogHelper().showPhotoUpload();
		}
	}

	public void showOwnProfile() {
		showOwnProfile(new Bundle());
	}

	public void showOwnProfile(Bundle extras) {
		BaseFragment fragment = new OwnProfileFragmentV2();
		fragment.setArguments(extras);
		showFragment(fragment, true);
	}

	public void showOwnPhotos(Bundle extras) {
		// Own photos open the own profile with the given arguments.
		showOwnProfile(extras);
	}

	/**
	 * Opens what a tapped notification is about: its sender's profile, or the chat with the sender
	 * of a mail. A photo request to a user without photos opens the photo upload, as the
	 * status-bar notification does.
	 */
	public void showNotification(Object notification, boolean addToBackStack) {
		User sender = null;
		if (notification instanceof NotificationData) {
			NotificationData data = (NotificationData) notification;
			sender = data.getSender();
			// Example: a photo request while photoCount is 0 opens the upload with its dialog;
			// with photos present it falls through to the sender's profile.
			if (data.getType() == NotificationData.NotificationType.ASK_FOR_PHOTO && !hasOwnPhotos()) {
				showPhotoUpload();
				return;
			}
		} else if (notification instanceof MailMessage) {
			sender = ((MailMessage) notification).getSender();
			// A mail without a sender falls through to the activities screen.
			if (sender != null) {
				communicateWithUser(sender);
				return;
			}
		} else if (notification instanceof User) {
			sender = (User) notification;
		}
		// Reached for unknown types, for null, and for data without a sender.
		if (sender == null) {
			showActivity();
			return;
		}
		// addToBackStack applies only here; the other branches use their own fixed choice.
		showUserProfile(sender, addToBackStack);
	}

	private boolean hasOwnPhotos() {
		User currentUser = ((DatingApplication) context.getApplicationContext()).getUserManager().getCurrentUser();
		// False whenever the current user or its VCard is not loaded yet.
		return currentUser != null && currentUser.getVCard() != null && currentUser.getVCard().getPhotoCount() > 0;
	}

	/** Only the URL is needed to load the page. */
	public void showPhoenixPaymentPage(String url, String userId, PaymentFragmentWeb.InvocationPlace place) {
		showFragment(PaymentFragmentWeb.newInstance(url), true);
	}

	public void showBottomMenuNavigation() {
		showBottomMenu(new BottomMenuNavigation());
	}

	public void showBottomMenuLikeOrNot() {
		showBottomMenu(new BottomMenuLikeOrNot());
	}

	/**
	 * Only menus of an allowed class are shown; a menu of the class already shown is kept.
	 */
	public void showBottomMenu(BaseBottomMenuFragment menu) {
		// An unlisted class, or a missing or finishing activity, makes this call do nothing.
		if (!isActivityAvailable() || !allowedBottomMenus.contains(menu.getClass())) {
			return;
		}
		BaseBottomMenuFragment current = getCurrentBottomMenu();
		View container = mainActivity.findViewById(R.id.bottom_menu_container);
		// When a menu of the same class is already in place it stays, and the passed instance is
		// not attached.
		if (current == null || current.getClass() != menu.getClass()) {
			getFragmentManager().beginTransaction().replace(R.id.bottom_menu_container, menu).commitAllowingStateLoss();
			mainActivity.setCurrentBottomMenuFragment(menu);
		}
		// The container is made visible at once, but its measured height may only arrive on the
		// next layout, through the listener added in init.
		container.setVisibility(View.VISIBLE);
		notifyBottomMenuHeight();
	}

	public void hideBottomMenu() {
		if (!isActivityAvailable()) {
			return;
		}
		BaseBottomMenuFragment current = getCurrentBottomMenu();
		if (current != null) {
			getFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
			// Clearing the current menu makes the next showBottomMenu add a fresh one, even of the
			// same class.
			mainActivity.setCurrentBottomMenuFragment(null);
		}
		View container = mainActivity.findViewById(R.id.bottom_menu_container);
		if (container != null) {
			container.setVisibility(View.GONE);
		}
		// With the container gone the height is 0, so listeners hear 0 if they last heard a size.
		notifyBottomMenuHeight();
	}

	private BaseBottomMenuFragment getCurrentBottomMenu() {
		return mainActivity.getCurrentBottomMenuFragment();
	}

	public boolean isBottomMenuVisible() {
		if (!isActivityAvailable()) {
			return false;
		}
		View container = mainActivity.findViewById(R.id.bottom_menu_container);
		// All three must hold: the container exists, it is VISIBLE, and there is a current menu
		// fragment.
		return container != null && container.getVisibility() == View.VISIBLE && getCurrentBottomMenu() != null;
	}

	public int getBottomMenuHeight() {
		if (!isBottomMenuVisible()) {
			return 0;
		}
		// Before the first layout this is 0; the layout listener reports the real value later.
		return mainActivity.findViewById(R.id.bottom_menu_container).getHeight();
	}

	private void notifyBottomMenuHeight() {
		int height = getBottomMenuHeight();
		// Example: showing the menu before layout gives 0, equal to the last value, so there is no
		// call; a layout at 150 sends 150; hiding then sends 0.
		if (height != lastBottomMenuHeight) {
			lastBottomMenuHeight = height;
			for (BottomMenuHeightChangeListener listener : new ArrayList<BottomMenuHeightChangeListener>(bottomMenuHeightListeners)) {
				listener.OnHeightChanged(height);
			}
		}
	}

	public void hideKeyboard() {
		if (mainActivity == null) {
			return;
		}
		View focused = mainActivity.getCurrentFocus();
		// Without a focused view, the decor view supplies the window token.
		View target = focused != null ? focused : mainActivity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}

	/**
	 * Factory hooks for subclasses; the base versions return a new instance on each call.
	 */
	protected BaseUserProfileFragment createUserProfileFragment() {
		return new UserProfileFragmentV2();
	}

	protected AuthFragment createAuthFragment() {
		return new AuthFragment();
	}

	protected BaseFragment createLikeOrNotFragment() {
		return new LikeOrNotFragment();
	}

	protected SearchFragmentMain createMainSearchFragment() {
		return new SearchFragmentMain();
	}

	protected CommunicationsFragment getCommunicationsFragment() {
		return new CommunicationsFragment();
	}

	public interface BottomMenuHeightChangeListener {
		void OnHeightChanged(int height);
	}

	public interface FragmentChangeListener {
		void onFragmentChanged(BaseFragment newFragment);
	}
}
