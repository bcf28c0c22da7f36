/*
 * The callback through which the criteria panel hands a chosen search to its host.
 */
package com.galbeto.sdk.ui.fragment;

import com.galbeto.sdk.model.SearchData;

public interface SearchFragmentActions {

	void onSearchClick(SearchData searchData);
}
