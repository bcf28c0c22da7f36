/*
 * Hosts the favourite users' grid as a child fragment and hides the bottom menu while it is shown.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;

import com.galbeto.sdk.R;
import com.galbeto.sdk.ui.fragment.child.FavoritesGridFragment;

/**
 * The favourites screen: hosts the grid of favourite users.
 */
public class FavoritesFragment extends BaseContentFragment {

	private static final String GRID_TAG = "favorites_grid";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectViewById(R.layout.fragment_child_container);
		getFragmentMediator().hideBottomMenu();
		// After recreation the child manager restores the grid, so a grid is added only when none
		// with this tag exists yet.
		if (getChildFragmentManager().findFragmentByTag(GRID_TAG) == null) {
			// Read from a resource and passed to getFavoritesGridFragment for subclasses to use.
			int columnCount = getResources().getInteger(R.integer.Favorites_Grid_ColumnCount);
			getChildFragmentManager().beginTransaction()
					.replace(R.id.child_fragment_container, getFavoritesGridFragment(columnCount), GRID_TAG).commit();
		}
	}

	protected FavoritesGridFragment getFavoritesGridFragment(int columnCount) {
		return new FavoritesGridFragment();
	}

	@Override
	public String getTitle() {
		return getString(R.string.favorites_title);
	}

	@Override
	public int getActionBarTitleView() {
		return R.layout.action_bar_title_without_menu;
	}
}
