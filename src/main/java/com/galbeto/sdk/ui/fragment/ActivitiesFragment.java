/*
 * Fills its frame with a child container, hides the bottom menu, and places the list from
 * createActivitiesListFragment under a fixed tag. Back presses reach that list first, when it can
 * handle them.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galbeto.sdk.R;
import com.galbeto.sdk.ui.fragment.child.ActivitiesListFragment;

/**
 * The activities screen (winks, visitors, photo requests): hosts the activities list.
 */
public class ActivitiesFragment extends BaseContentFragment {

	private static final String LIST_TAG = "activities_list";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replaces whatever the frame held with the container layout.
		injectViewById(R.layout.fragment_child_container);
		getFragmentMediator().hideBottomMenu();
		// After recreation the child manager restores the list itself, so adding it again would
		// stack a second list.
		if (getChildFragmentManager().findFragmentByTag(LIST_TAG) == null) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.child_fragment_container, createActivitiesListFragment(), LIST_TAG).commit();
		}
	}

	@Override
	public boolean onBackPressed() {
		Fragment list = getChildFragmentManager().findFragmentByTag(LIST_TAG);
		// Only a list that is a NotificationListFragment can consume the back press; otherwise the
		// base handling runs.
		if (list instanceof NotificationListFragment && ((NotificationListFragment) list).onBackPressed()) {
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * Override this to host a different list fragment.
	 */
	protected Fragment createActivitiesListFragment() {
		return new ActivitiesListFragment();
	}

	@Override
	public String getTitle() {
		return getString(R.string.activities_title);
	}

	@Override
	public int getActionBarTitleView() {
		return R.layout.action_bar_title_without_menu;
	}
}
