/*
 * Customizes the shared own-profile screen with a photos tab and an info tab, an options menu that
 * appears only on the photos tab, and a one-time tutorial overlay that points at the upload menu
 * button. On resume, if the tutorial has not been shown and the user is logged in, a one-shot
 * global layout listener waits for the window to lay out. After a 500 ms delay it inflates the
 * overlay, positions it over the button's window location and adds it straight to the
 * WindowManager. The tutorialView field is shared state: non-null means the overlay is attached. A
 * tap, a back press or detach removes it. An argument can also open the upload dialog once.
 */
package com.telvevel.maturedating.ui.fragment;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.galbeto.sdk.events.BusEventUpdateActionBarTitle;
import com.galbeto.sdk.events.actions.BusEventActionPhotoRemove;
import com.galbeto.sdk.events.actions.BusEventActionPhotoSetAsMain;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.remarketing.RemarketingManager.RemarketingPlacement;
import com.galbeto.sdk.ui.fragment.OwnProfileFragmentV2;
import com.galbeto.sdk.util.WidgetUtil;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.manager.PreferenceManager;
import com.telvevel.maturedating.ui.activity.MainActivity;
import com.telvevel.maturedating.ui.fragment.child.OwnPhotosFragment;
import com.telvevel.maturedating.ui.fragment.child.OwnPropertiesFragment;

public class OwnProfileFragment extends OwnProfileFragmentV2 {

	/**
	 * Boolean argument key; when true, the upload dialog opens at the next onResume.
	 */
	public static final String EXTRA_KEY_SHOW_UPLOAD_DIALOG = "extra_key_show_upload_dialog";

	private boolean showPhotoUploadDialog;

	/**
	 * Order must match TAB_PHOTOS and TAB_INFO, since the tab index selects the title.
	 */
	private int[] TAB_TITLE_ARRAY = {R.string.user_profile_photos, R.string.info};

	private final int TAB_PHOTOS = 0;
	private final int TAB_INFO = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the flag keeps its default of false.
		if(getArguments()!=null)
			showPhotoUploadDialog = getArguments().getBoolean(EXTRA_KEY_SHOW_UPLOAD_DIALOG, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity) activity).addTranslucentActioBarToFragment(getClass());
	}

	@Override
	protected void init() {
		super.init();
		getApplication().getEventBus().post(new BusEventUpdateActionBarTitle());
		getApplication().getFragmentMediator().hideBottomMenu();
	}


	@Override
	protected void onPageChanged(int position) {
		super.onPageChanged(position);
		// Rebuilds the menu on every tab change, because createOptionsMenu inflates items only
		// while the photos tab is current.
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Left empty, so nothing happens here when user info arrives.
	 */
	@Override
	protected void onUserInfoReceived() {
	}

	/**
	 * Milliseconds, as postDelayed expects, between the first layout pass and showing the overlay.
	 */
	private final int SHOW_TUTORIAL_LEVEL_DELAY = 500;

	@Override
	public void onResume() {
		super.onResume();

		PreferenceManager preferenceManager = (PreferenceManager)getApplication().getPreferenceManager();
		// The tutorialView check keeps a second overlay from being scheduled while one is still
		// attached.
		if(!preferenceManager.isPhotoUploadTutorialShown() && tutorialView == null && getApplication().getNetworkManager().isLoggedIn()) {
			scheduleShowTutorialLayer();
		}

		if(showPhotoUploadDialog) {
			getDialogHelper().showPhotoUpload();
			// Cleared so later resumes of this instance do not reopen the dialog.
			showPhotoUploadDialog = false;
		}
	}

	private void scheduleShowTutorialLayer() {
		// Waits on the decor view's layout, because the menu button has no window position until
		// the window has been laid out.
		final View windowView = getActivity().getWindow().getDecorView();

		windowView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				showUploadPhotoTutorial();
				ViewTreeObserver vto = getActivity().getWindow().getDecorView().getViewTreeObserver();


				PreferenceManager preferenceManager = (PreferenceManager)getApplication().getPreferenceManager();
				// The flag is stored once the delayed show has been scheduled, before the overlay
				// is actually built.
				preferenceManager.setPhotoUploadTutorialShown();

				// Removing the listener makes this run once; otherwise every layout pass would
				// schedule another overlay.
				WidgetUtil.removeGlobalLayoutListener(windowView, this);
			}
		});
	}

	@Override
	protected void initHeader() {
	}

	@Override
	public boolean onBackPressed() {
		boolean result;
		// While the overlay is up, back only dismisses it and reports the event as handled.
		if(tutorialView != null) {
			removeTutorialLayer();
			result = true;
		}
		else
			result = super.onBackPressed();

		return result;
	}

	private View tutorialView;
	private void showUploadPhotoTutorial() {

		getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Left within the delay: there is no activity for the overlay, and onDetach has run.
				if (!isAdded()) {
					return;
				}
				// The menu item sits outside this fragment's view, so the search covers the whole
				// window; off the photos tab the menu is not inflated and no overlay is shown.
				View menuButton = getActivity().getWindow().getDecorView().findViewById(R.id.own_profile_upload_photo);
				if(menuButton!=null) {
					int[] xy = new int[2];
					menuButton.getLocationInWindow(xy);


					tutorialView = LayoutInflater.from(getApplication()).inflate(R.layout.section_own_profile_add_photo_tutorial, null);
					tutorialView.setOnClickListener(layoutClickListener);

					WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
					View iconPlaceHolder = tutorialView.findViewById(R.id.add_photo_placeholder);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconPlaceHolder.getLayoutParams();
					// A MeasureSpec of 0 is UNSPECIFIED, so the measured size is the view's own
					// wanted size.
					menuButton.measure(0, 0);
					// The placeholder gets the button's window coordinates and size, so it lands
					// over the button.
					lp.leftMargin = xy[0];
					lp.topMargin = xy[1];
					lp.width = menuButton.getMeasuredWidth();
					lp.height = menuButton.getMeasuredHeight();

					// margin for upload icon
					View uploadIconView = tutorialView.findViewById(R.id.upload_photo_icon);
					uploadIconView.measure(0, 0);
					int iconMeasuredHeight = uploadIconView.getMeasuredHeight();
					RelativeLayout.LayoutParams uploadIconLayoutParams = (RelativeLayout.LayoutParams) uploadIconView.getLayoutParams();
					// Shifts the icon up by half its height, e.g. a 48 px icon moves up 24 px.
					uploadIconLayoutParams.topMargin = -iconMeasuredHeight / 2;
					int uploadIconViewMeasuredWidth = uploadIconView.getMeasuredWidth();

					// margin for text
					View textMotivationView = tutorialView.findViewById(R.id.upload_motivation_text);
					textMotivationView.measure(0, 0);
					int textMotivationViewWidth = textMotivationView.getMeasuredWidth();
					RelativeLayout.LayoutParams textMotivationLayoutParams = (RelativeLayout.LayoutParams) textMotivationView.getLayoutParams();
					// Centres the text on the icon: with 200 px text and a 48 px icon, leftMargin
					// = -(100 - 24) = -76.
					textMotivationLayoutParams.leftMargin = -(textMotivationViewWidth/2 - uploadIconViewMeasuredWidth/2);

					// The view is attached to the window manager, not the fragment hierarchy, so
					// it must be removed through removeTutorialLayer.
					windowManager.addView(tutorialView, getTutorialLevelLayoutParams());
				}
			}
		}, SHOW_TUTORIAL_LEVEL_DELAY);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Keeps the window-level overlay from outliving the fragment.
		if(tutorialView != null)
			removeTutorialLayer();
	}

	private OnClickListener layoutClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			removeTutorialLayer();
		}
	};

	private void removeTutorialLayer() {
		// The null check lets click, back and detach all call this; only the first call removes
		// the view.
		if(tutorialView != null) {
			WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(tutorialView);
			tutorialView = null;
		}
	}

	private LayoutParams getTutorialLevelLayoutParams() {
		LayoutParams lp = new LayoutParams();
		// A full-screen translucent window placed just below the status bar.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = 0;
		lp.y = getStatusBarHeight();
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = getResources().getDisplayMetrics().heightPixels;
		// NOT_FOCUSABLE leaves key events, including back, with the activity window, so
		// onBackPressed can still dismiss the overlay.
		lp.flags =	LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE
		| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		lp.format = PixelFormat.TRANSLUCENT;
		return lp;
	}

	private int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimension by name; the result is 0 when it is absent.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		} else {
			 // Fallback of 25 dp rounded up, e.g. density 1.5 gives 37.5, which becomes 38 px.
			 result = (int) Math.ceil((25 * getResources().getDisplayMetrics().density));
		}
		return result;
	}

	@Override
	protected OwnPhotosFragment createPhotosFragment() {
		return new OwnPhotosFragment();
	}

	@Override
	protected OwnPropertiesFragment createPropertiesFragment() {
		return new OwnPropertiesFragment();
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
	protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
		super.createOptionsMenu(menu, inflater);
		menu.clear();
		// Before the pager exists, or on the info tab, the menu stays empty.
		if(pager != null && pager.getCurrentItem() == TAB_PHOTOS) {
			inflater.inflate(R.menu.menu_own_profile, menu);
			User currentUser = getApplication().getUserManager().getCurrentUser();
			// The photo submenu is dropped when there is no user, no photo list or an empty one.
			if(currentUser == null || currentUser.getPhotoEntries() == null || currentUser.getPhotoEntries().isEmpty())
				menu.removeItem(R.id.photo_menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the three actions handled here; any other item goes to the superclass.
		boolean result = true;
		if(item.getItemId() == R.id.own_profile_upload_photo) {
			getDialogHelper().showPhotoUpload();
		}
		else if(item.getItemId() == R.id.photo_action_set_main){
			getApplication().getEventBus().post(new BusEventActionPhotoSetAsMain());
		}
		else if(item.getItemId() == R.id.photo_action_remove){
			getApplication().getEventBus().post(new BusEventActionPhotoRemove());
		}
		else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	@Override
	protected void showRemarketingBanner() {
		// The banner dialog opens only for a known user and when banners exist for the profile
		// placement.
		if (getApplication().getUserManager().getCurrentUser() != null && getApplication().getRemarketingManager().isBannersAvailable(RemarketingPlacement.PROFILE)) {
			getDialogHelper().showRemarketingDialog(RemarketingPlacement.PROFILE, getApplication().getUserManager().getCurrentUserId());
		}
	}

	@Override
	public String getTitle() {
		User currentUser = getApplication().getUserManager().getCurrentUser();
		// With no current user the superclass title is used; otherwise getVCard must return
		// non-null.
		return currentUser != null ? currentUser.getVCard().getScreenName() : super.getTitle();
	}

	@Override
	protected int[] getTabTitleArray() {
		return TAB_TITLE_ARRAY;
	}
}
