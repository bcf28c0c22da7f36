/*
 * Caches the activity and managers on attach, turns on the options menu, and gives the fragment an
 * empty, full-size FrameLayout. It locks the right drawer closed unless a subclass overrides
 * initRightMenu, and listens for BusEventLogin while started. On resume, a top-level fragment
 * inside MainActivity makes itself the current content and posts BusEventUpdateActionBarTitle.
 * Subclasses fill the frame with injectViewById from onActivityCreated onward, and override the
 * hooks for menu, title, drawer and back handling.
 */
package com.galbeto.sdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventUpdateActionBarTitle;
import com.galbeto.sdk.manager.PreferenceManager;
import com.galbeto.sdk.ui.DialogHelper;
import com.galbeto.sdk.ui.FragmentMediator;
import com.galbeto.sdk.ui.activity.BaseActivity;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.animation.ActionBarContainer;

/**
 * A screen of the main activity's content area. Its view is an empty frame that the subclass
 * fills with injectViewById, unless it creates its own view. A top-level content fragment tells
 * the main activity it is the current content whenever it resumes.
 */
public abstract class BaseContentFragment extends BaseFragment {

	protected BaseActivity activity;
	/**
	 * Null unless the host is a MainActivity; a null value turns off the current-content update in
	 * onResume.
	 */
	protected MainActivity mainActivity;
	protected PreferenceManager preferenceManager;
	protected FragmentMediator fragmentMediator;
	protected DrawerLayout drawerLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a BaseActivity throws a ClassCastException here.
		this.activity = (BaseActivity) activity;
		if (activity instanceof MainActivity) {
			mainActivity = (MainActivity) activity;
		}
		preferenceManager = getApplication().getPreferenceManager();
		fragmentMediator = getApplication().getFragmentMediator();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the framework never calls onCreateOptionsMenu on the fragment.
		setHasOptionsMenu(true);
		// The bundle is null on first creation.
		restoreState(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Null in an activity without this layout; all drawer handling is then skipped.
		drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.activity_main_root);
		if (drawerLayout != null && hasRightDrawerMenu()) {
			// initRightMenu's default also locks the drawer, so a subclass that has a right menu
			// overrides it to unlock.
			initRightMenu();
		} else if (drawerLayout != null) {
			// The right drawer belongs to the screen that has one.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		getApplication().getEventBus().register(this, BusEventLogin.class);
	}

	@Override
	public void onStop() {
		getApplication().getEventBus().unregister(this, BusEventLogin.class);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mainActivity != null && needSetFragmentAsCurrentContent()) {
			mainActivity.setCurrentContentFragment(this);
			// Posted after the swap, so a handler that reads the current fragment already sees
			// this one.
			getApplication().getEventBus().post(new BusEventUpdateActionBarTitle());
		}
	}

	/**
	 * Inflates the layout into this fragment's (frame) view, replacing what it held.
	 */
	protected void injectViewById(int layoutId) {
		// Needs the view from onCreateView, so call it in onActivityCreated or later. A subclass
		// whose own view is not a ViewGroup fails this cast.
		ViewGroup root = (ViewGroup) getView();
		root.removeAllViews();
		LayoutInflater.from(getActivity()).inflate(layoutId, root, true);
	}

	public DatingApplication getApplication() {
		return (DatingApplication) getActivity().getApplication();
	}

	public DialogHelper getDialogHelper() {
		return getApplication().getDialogHelper();
	}

	public String getTitle() {
		return getString(R.string.app_name);
	}

	public int getActionBarTitleView() {
		return R.layout.action_bar_title;
	}

	/**
	 * Null for a fragment that shows its own title, so the action bar keeps what it shows.
	 */
	public ActionBarContainer getActionBarContainer() {
		if (isOwnActionBarTitle()) {
			return null;
		}
		return new ActionBarContainer(getActionBarTitleView(), getTitle());
	}

	public boolean isOwnActionBarTitle() {
		return false;
	}

	/**
	 * Uses the class name, so all instances of one class share the same tag.
	 */
	public String getTagForFragment() {
		return getClass().getName();
	}

	/**
	 * True when the back press was consumed here: the right drawer is closed first.
	 */
	public boolean onBackPressed() {
		// Only a fragment with a right menu consumes the back press, and only while that menu is
		// open.
		if (hasRightDrawerMenu() && drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			closeRightMenu();
			return true;
		}
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The content's items are hidden while the left menu covers it.
		if (drawerLayout == null || !drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			// When there is no drawer, the items are always created.
			createOptionsMenu(menu, inflater);
		}
	}

	/**
	 * Hook for subclasses; the default adds no items.
	 */
	protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	public boolean hasRightDrawerMenu() {
		return false;
	}

	protected void initRightMenu() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	public void openRightMenu() {
		if (drawerLayout != null) {
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	public void closeRightMenu() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Only a fragment placed directly in the content area is the activity's current content;
	 * child fragments keep their parent current.
	 */
	protected boolean needSetFragmentAsCurrentContent() {
		// getParentFragment is non-null for a child fragment, so only fragments placed directly by
		// the activity qualify.
		return getParentFragment() == null;
	}

	protected void restoreState(Bundle savedInstanceState) {
	}

	/**
	 * A content fragment that was shown before the login refreshes its menu and title.
	 */
	public void onEvent(BusEventLogin event) {
		if (getActivity() != null) {
			// Asks the activity to rebuild the options menu, which calls onCreateOptionsMenu
			// again.
			getActivity().supportInvalidateOptionsMenu();
		}
	}
}
