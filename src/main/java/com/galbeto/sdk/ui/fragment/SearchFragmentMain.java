/*
 * Holds the result views and the criteria panel as child fragments and routes searches between
 * them. A search starts from the panel through onSearchClick, or automatically on first creation,
 * and goes to the SearchManager. The later BusEventSearchResults event then pushes the manager's
 * found users into whichever fragment sits in the results container. The mode index survives
 * recreation through the instance state, and the panel is found again by tag instead of being
 * created twice. The fragment is registered on the event bus only from onStart to onStop, so
 * results posted while it is stopped are not delivered here.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventSearchResults;
import com.galbeto.sdk.events.BusEventSideMenuStateChanged;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.SearchData;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.ListCallback;
import com.galbeto.sdk.ui.fragment.child.SearchParamsFragment;
import com.galbeto.sdk.ui.fragment.child.SearchResultGridFragment;
import com.galbeto.sdk.ui.fragment.child.SearchResultListFragment;
import com.galbeto.sdk.ui.widget.SimpleOnTabSelectedListener;

/**
 * The search screen: the results as a list, a grid or a map (tabs), and the search criteria
 * panel that the toolbar item opens. Results come from the SearchManager; the end of the list
 * loads the next page.
 */
public class SearchFragmentMain extends BaseContentFragment implements ListCallback<User>, SearchFragmentActions {

	/**
	 * Fragment tags indexed by mode, which is also the tab position. The third entry, the map, has
	 * no named constant and goes through getMapFragment.
	 */
	private static final String[] MODE_TAGS = { "search_list", "search_grid", "search_map" };
	private static final int MODE_LIST = 0, MODE_GRID = 1;
	private static final String STATE_MODE = "search_mode";

	protected DatingApplication application;
	protected FragmentManager fragmentManager;
	protected Fragment criteriasFragment;
	/**
	 * An index into MODE_TAGS and the tab order. showMode sets it, and onSaveInstanceState saves
	 * it.
	 */
	private int mode = MODE_LIST;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = getApplication();
		fragmentManager = getChildFragmentManager();
		injectViewById(R.layout.fragment_search_main);
		getFragmentMediator().hideBottomMenu();
		if (savedInstanceState != null) {
			// Restored before initTabs so that the saved mode's tab is the one selected when the
			// tabs are added.
			mode = savedInstanceState.getInt(STATE_MODE);
		}
		initTabs();
		// After recreation the child manager already holds the panel; the lookup by tag avoids
		// adding a second copy.
		criteriasFragment = fragmentManager.findFragmentByTag(SearchParamsFragment.SEARCH_CRITERIAS_FRAGMENT_TAG);
		if (criteriasFragment == null) {
			criteriasFragment = createSearchParamsFragment();
			placeSearchCriteriasFragment();
		}
		// Set again on every creation, whether the panel was just made or found by tag.
		getSearchParamsFragment().setSearchActionsListener(this);
		showMode(mode);
		// A search starts automatically only on first creation, with a logged-in user and an empty
		// result list in the SearchManager. A recreation, or a return to results already found,
		// starts none.
		if (savedInstanceState == null && application.getNetworkManager().isLoggedIn()
				&& application.getSearchManager().getFoundUsers().isEmpty()) {
			// As the criteria panel shows them: the gender defaults to the one the user looks for.
			SearchData searchData = application.getPreferenceManager().getSearchPreferences();
			User user = application.getUserManager().getCurrentUser();
			// A gender already saved in the preferences is kept; the target gender only fills a
			// null.
			if (searchData.getGender() == null && user != null) {
				searchData.setGender(user.getVCard().getTargetGender());
			}
			startSearch(searchData);
		}
	}

	private void initTabs() {
		TabLayout tabs = (TabLayout) getView().findViewById(R.id.indicator);
		int[] titles = { R.string.search_mode_list, R.string.search_mode_grid, R.string.search_mode_map };
		for (int i = 0; i < titles.length; i++) {
			// The second argument selects the tab that matches mode. The listener is added after
			// this loop, so adding and selecting tabs does not call showMode.
			tabs.addTab(tabs.newTab().setText(titles[i]), i == mode);
		}
		tabs.addOnTabSelectedListener(new SimpleOnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				super.onTabSelected(tab);
				// Tab positions equal mode indexes: 0 is list, 1 is grid, 2 is map.
				showMode(tab.getPosition());
			}
		});
	}

	private void showMode(int newMode) {
		mode = newMode;
		String tag = MODE_TAGS[newMode];
		// A fragment already held under the mode's tag is reused with its state.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			if (newMode == MODE_LIST) {
				fragment = (Fragment) createListFragment();
			} else if (newMode == MODE_GRID) {
				fragment = createGridFragment();
			} else {
				// For mode 2 the tag is "search_map". Because the tag lookup above just failed,
				// getMapFragment creates a new list fragment here.
				fragment = (Fragment) getMapFragment(tag);
			}
		}
		// Commits only when needed. For example, after a rotation the restored fragment under the
		// saved mode's tag is already added, so nothing is committed.
		if (!fragment.isAdded()) {
			fragmentManager.beginTransaction().replace(R.id.search_results_container, fragment, tag).commit();
		}
	}

	private RefreshableUserSearchFragment<User> getResultsFragment() {
		// Looked up by container, not by tag, so whatever mode is showing receives the results.
		// commit() runs later, so right after showMode this can still return null or the previous
		// fragment; callers skip a null.
		Fragment fragment = fragmentManager.findFragmentById(R.id.search_results_container);
		return fragment instanceof RefreshableUserSearchFragment ? (RefreshableUserSearchFragment<User>) fragment : null;
	}

	private void startSearch(SearchData searchData) {
		RefreshableUserSearchFragment<User> results = getResultsFragment();
		if (results != null) {
			results.setLoadingState(true);
		}
		// The results arrive later as a BusEventSearchResults event, which onEvent handles.
		application.getSearchManager().search(searchData);
	}

	@Override
	public void onStart() {
		super.onStart();
		getApplication().getEventBus().register(this, BusEventSearchResults.class, BusEventSideMenuStateChanged.class);
	}

	@Override
	public void onStop() {
		getApplication().getEventBus().unregister(this, BusEventSearchResults.class, BusEventSideMenuStateChanged.class);
		super.onStop();
	}

	public void onEvent(BusEventSearchResults event) {
		RefreshableUserSearchFragment<User> results = getResultsFragment();
		if (results != null) {
			// Reads the SearchManager's current list instead of anything carried in the event,
			// then ends the loading state.
			results.setData(application.getSearchManager().getFoundUsers());
			results.setLoadingState(false);
		}
	}

	public void onEvent(BusEventSideMenuStateChanged event) {
		sideMenuStateChanged(event);
	}

	protected void sideMenuStateChanged(BusEventSideMenuStateChanged event) {
		// When the left main menu becomes visible, an open criteria panel is closed.
		if (getApplication().getLeftMenuManager().isMainMenuVisible() && isSearchParamsOpened()) {
			closeRightMenu();
		}
	}

	@Override
	public void onListEnded() {
		// While the search zone has a payment URL, paging stops (the list shows the upgrade footer).
		if (application.getSearchManager().canLoadNextPage()
				&& !application.getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.SEARCH)) {
			application.getSearchManager().loadNextPage();
		}
	}

	@Override
	public void onSearchClick(SearchData searchData) {
		// Hides the panel, then jumps the current results to the top, so the new search's first
		// page is seen from its start.
		closeRightMenu();
		RefreshableUserSearchFragment<User> results = getResultsFragment();
		if (results != null) {
			results.fastScrollToTop();
		}
		startSearch(searchData);
	}

	protected RefreshableUserSearchFragment createListFragment() {
		return new SearchResultListFragment();
	}

	protected SearchResultGridFragment createGridFragment() {
		return new SearchResultGridFragment();
	}

	/**
	 * The map mode; the SDK has no map of its own, so it shows the list.
	 */
	protected RefreshableUserSearchFragment getMapFragment(String key) {
		Fragment existing = fragmentManager.findFragmentByTag(key);
		// A fragment already held under the map tag is reused; otherwise a list fragment takes its
		// place.
		return existing instanceof RefreshableUserSearchFragment ? (RefreshableUserSearchFragment) existing : createListFragment();
	}

	protected SearchParamsFragment createSearchParamsFragment() {
		return new SearchParamsFragment();
	}

	protected SearchParamsFragment getSearchParamsFragment() {
		return (SearchParamsFragment) criteriasFragment;
	}

	/**
	 * The criteria panel starts hidden; open and close show and hide it.
	 */
	protected void placeSearchCriteriasFragment() {
		// Added once, hidden. From then on only show and hide change it, so isSearchParamsOpened
		// can read its hidden flag.
		fragmentManager.beginTransaction()
				.replace(R.id.search_criterias_container, criteriasFragment, SearchParamsFragment.SEARCH_CRITERIAS_FRAGMENT_TAG)
				.hide(criteriasFragment)
				.commit();
	}

	protected boolean isSearchParamsOpened() {
		return criteriasFragment != null && criteriasFragment.isAdded() && !criteriasFragment.isHidden();
	}

	@Override
	public void openRightMenu() {
		// commitNow applies the show at once, so the options menu rebuilt just after sees the
		// panel open. Search requests still pending are cancelled while the criteria are being
		// edited.
		fragmentManager.beginTransaction().show(criteriasFragment).commitNow();
		application.getSearchManager().cancelSearchRequests();
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void closeRightMenu() {
		// Applied at once for the same reason, before the menu is rebuilt.
		fragmentManager.beginTransaction().hide(criteriasFragment).commitNow();
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
		super.createOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.show_search_params) {
			// The toolbar item toggles the panel: it closes an open panel and opens a closed one.
			if (isSearchParamsOpened()) {
				closeRightMenu();
			} else {
				openRightMenu();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onBackPressed() {
		// Back closes an open panel before anything else handles it.
		if (isSearchParamsOpened()) {
			closeRightMenu();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onActivityCreated, before the tabs are built.
		outState.putInt(STATE_MODE, mode);
	}

	@Override
	public String getTitle() {
		return getString(R.string.search_title);
	}
}
