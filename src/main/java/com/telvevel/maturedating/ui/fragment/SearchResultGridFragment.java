/*
 * Gives the shared grid a new adapter of this app's grid type, built from the inherited items and
 * columnCount.
 */
package com.telvevel.maturedating.ui.fragment;

import com.telvevel.maturedating.ui.adapter.SearchResultsGridAdapter;

public class SearchResultGridFragment extends com.galbeto.sdk.ui.fragment.child.SearchResultGridFragment{
	
	@Override
	protected SearchResultsGridAdapter getAdapter() {
		return new SearchResultsGridAdapter(getActivity(), items, columnCount);
	}

}
