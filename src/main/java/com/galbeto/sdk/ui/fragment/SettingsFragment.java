/*
 * Keeps the settings list as a child fragment tagged LIST_TAG. A row tap either swaps that
 * setting's fragment in on the child back stack or, for logout, acts directly. The tapped position
 * is turned into a SettingsAction through the list fragment's own getSettingsActions. Back pops
 * the child stack before the host handles it. Each time the list resumes, an action bar title
 * update event is posted.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventUpdateActionBarTitle;
import com.galbeto.sdk.ui.fragment.child.SafeModeFragment;
import com.galbeto.sdk.ui.fragment.child.SettingsListFragment;

/**
 * The settings screen: the list of settings, and in its place the chosen setting's screen (back
 * returns to the list).
 */
public class SettingsFragment extends BaseContentFragment implements SettingsListFragment.SettingListAction {

	private static final String LIST_TAG = SettingsListFragment.FRAGMENT_TAG;

	/**
	 * The rows of the settings list, in this order.
	 */
	public enum SettingsAction {
		NOTIFICATIONS(R.string.settings_notifications),
		SAFE_MODE(R.string.settings_safe_mode),
		BLACK_LIST(R.string.settings_black_list),
		FEEDBACK(R.string.settings_feedback),
		LOGOUT(R.string.settings_logout);

		/**
		 * String resource id of the row's label.
		 */
		private final int stringId;

		SettingsAction(int stringId) {
			this.stringId = stringId;
		}

		public int getStringId() {
			return stringId;
		}
	}

	private SettingsListFragment listFragment;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectViewById(R.layout.fragment_child_container);
		getFragmentMediator().hideBottomMenu();
		// After recreation the list is found by tag, so it is not added twice. The callback is set
		// again in either case.
		listFragment = (SettingsListFragment) getChildFragmentManager().findFragmentByTag(LIST_TAG);
		if (listFragment == null) {
			listFragment = new SettingsListFragment();
			getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, listFragment, LIST_TAG).commit();
		}
		listFragment.setSettingListAction(this);
	}

	@Override
	public void onSettingItemSelected(int position) {
		// The position indexes the list fragment's own action list, so a position always maps to
		// the action the list actually shows in that row.
		SettingsAction action = listFragment.getSettingsActions().get(position);
		switch (action) {
		case NOTIFICATIONS:
			showSetting(new NotificationSettingsFragment());
			break;
		case SAFE_MODE:
			showSetting(new SafeModeFragment());
			break;
		case BLACK_LIST:
			showSetting(getBlackListFragment());
			break;
		// Sends the logout request and opens the auth screen at once, without waiting for the
		// server's answer.
		case LOGOUT:
			getApplication().getNetworkManager().requestLogout();
			getFragmentMediator().showAuthActivity();
			break;
		}
	}

	private void showSetting(Fragment fragment) {
		// Each setting replaces the list in the same container and is pushed on the child back
		// stack. Popping it in onBackPressed brings the list back.
		getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, fragment)
				.addToBackStack(null).commit();
	}

	@Override
	public void onSettingsListResumed() {
		getApplication().getEventBus().post(new BusEventUpdateActionBarTitle());
	}

	protected Fragment getBlackListFragment() {
		return new BlackListFragment();
	}

	@Override
	public boolean onBackPressed() {
		FragmentManager childFragmentManager = getChildFragmentManager();
		// A shown setting is popped first. With an empty child stack the list is showing, and the
		// base class handles back.
		if (childFragmentManager.getBackStackEntryCount() > 0) {
			childFragmentManager.popBackStack();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public String getTitle() {
		return getString(R.string.settings_title);
	}

	@Override
	public int getActionBarTitleView() {
		return R.layout.action_bar_title_without_menu;
	}
}
