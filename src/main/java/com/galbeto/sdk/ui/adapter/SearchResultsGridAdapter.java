/*
 * Reuses the users grid for search results and adds the spinner cell only while there are results
 * and the search manager can load another page.
 */
package com.galbeto.sdk.ui.adapter;

import android.content.Context;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.model.User;

import java.util.List;

/**
 * Search results as a grid; the spinner cell shows while the search can load another page.
 */
public class SearchResultsGridAdapter extends UsersGridAdapter {

	public SearchResultsGridAdapter(Context context, List<User> users, int columnsCount) {
		super(context, users, columnsCount);
	}

	@Override
	protected boolean hasFooterView() {
		// This runs on every getCount(), so the footer follows the manager's current state.
		return !users.isEmpty() && ((DatingApplication) context.getApplicationContext()).getSearchManager().canLoadNextPage();
	}
}
