/*
 * Fills in the shared search screen with this app's list, grid, map and criteria fragments, and
 * drives the criteria panel as a right-side slide-in instead of a drawer. Opening the panel shows
 * it, logs a page view and cancels running searches; opening or closing it invalidates the menu,
 * so onPrepareOptionsMenu picks the open or closed icon from isSearchParamsOpened.
 */
package com.telvevel.maturedating.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.galbeto.sdk.events.BusEventSideMenuStateChanged;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.ui.fragment.RefreshableUserSearchFragment;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.activity.MainActivity;
import com.telvevel.maturedating.ui.fragment.child.SearchResultListFragment;
import com.telvevel.maturedating.ui.map.GeoSearchMapFragment;

public class SearchFragmentMain extends com.galbeto.sdk.ui.fragment.SearchFragmentMain {

	@Override
	protected RefreshableUserSearchFragment createListFragment() {
		return new SearchResultListFragment();
	}

	@Override
	protected SearchResultGridFragment createGridFragment() {
		return new SearchResultGridFragment();
	}

	@Override
	protected RefreshableUserSearchFragment getMapFragment(String key) {
		// Reuses a map fragment already registered under the tag so it is not duplicated;
		// otherwise creates a new one.
		Fragment locationSearchFragment = fragmentManager.findFragmentByTag(key);
		if(locationSearchFragment == null)
			locationSearchFragment = GeoSearchMapFragment.newInstance();

		return (RefreshableUserSearchFragment) locationSearchFragment;
	}

	@Override
	protected SearchParamsFragment createSearchParamsFragment() {
		return new SearchParamsFragment();
	}

	@Override
	public void openRightMenu() {
		getSearchParamsFragment().show();
		application.getTrackingManager().trackPageView(GATracking.Pages.SEARCH_CRITERIAS);
		// Running searches are cancelled while the criteria are being edited.
		application.getSearchManager().cancelSearchRequests();

		// Triggers onPrepareOptionsMenu so the icon reflects the panel state.
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void closeRightMenu() {
		getSearchParamsFragment().hide();

		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	protected boolean isSearchParamsOpened(){
		// False before the criteria fragment exists.
		return getSearchParamsFragment() != null && getSearchParamsFragment().isViewVisible();
	}

	@Override
	protected void sideMenuStateChanged(BusEventSideMenuStateChanged event) {
		// Closes the criteria panel whenever the main side menu is visible.
		if(getApplication().getLeftMenuManager().isMainMenuVisible())
			closeRightMenu();
	}

	@Override
	public void onStart() {
		super.onStart();

		MainActivity activity = (MainActivity) getActivity();
		// Locks the right drawer closed on every start, so the criteria panel is the only
		// right-side menu.
		activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem menuItem = menu.findItem(R.id.show_search_params);
		// The item may be absent from the current menu.
		if (menuItem != null) {
			if(isSearchParamsOpened())
				menuItem.setIcon(R.drawable.ic_action_bar_search_params_close_selector);
			else
				menuItem.setIcon(R.drawable.ic_action_bar_search_params_selector);
		}
	}

	@Override
	protected SearchParamsFragment getSearchParamsFragment() {
		// Narrows the type for show, hide and isViewVisible; throws ClassCastException if the
		// stored fragment is another type.
		return (SearchParamsFragment) super.getSearchParamsFragment();
	}

	@Override
	protected void placeSearchCriteriasFragment() {
			// Replace keeps a single criteria fragment in the container under a fixed tag.
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.search_criterias_container, criteriasFragment, "search_criterias_fragment")
					.commit();
	}
}
