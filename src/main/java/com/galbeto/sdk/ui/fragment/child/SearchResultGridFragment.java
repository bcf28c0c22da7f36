/*
 * Shows the search results from items in a grid built by SearchResultsGridAdapter. The adapter
 * shares the same list, so setData refills the list and refresh notifies the adapter. The list
 * starts from the search manager's found users, and the search screen replaces it later through
 * setData. The fragment also listens to the grid's scrolling. Once the last item is on screen and
 * the search manager reports another page, it calls onListEnded on the parent.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.ListCallback;
import com.galbeto.sdk.ui.adapter.SearchResultsGridAdapter;
import com.galbeto.sdk.ui.fragment.RefreshableUserSearchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results as a photo grid. Reaching the end asks the search screen (a ListCallback)
 * for the next page.
 */
public class SearchResultGridFragment extends Fragment implements RefreshableUserSearchFragment<User>,
		AbsListView.OnScrollListener {

	protected List<User> items = new ArrayList<User>();
	protected int columnCount;
	protected DatingApplication application;
	private GridView gridView;
	private SearchResultsGridAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		application = (DatingApplication) activity.getApplication();
		columnCount = activity.getResources().getInteger(R.integer.Search_Grid_ColumnCount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_users_grid, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Seeded only when empty, so data passed through setData before the view existed is kept.
		if (items.isEmpty()) {
			items.addAll(application.getSearchManager().getFoundUsers());
		}
		adapter = getAdapter();
		// showIn returns the grid it set up, which is kept for the scroll listener and the
		// scroll-to-top calls.
		gridView = adapter.showIn(getView());
		gridView.setOnScrollListener(this);
		refresh();
	}

	protected SearchResultsGridAdapter getAdapter() {
		return new SearchResultsGridAdapter(getActivity(), items, columnCount);
	}

	@Override
	public void setData(List<User> users) {
		items.clear();
		items.addAll(users);
		// Before attachment only the list changes; the refresh in onActivityCreated shows it
		// later.
		if (isAdded()) {
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (adapter != null && getView() != null) {
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.users_grid_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setLoadingState(boolean isLoading) {
		if (getView() != null) {
			// The spinner covers only an empty grid, so loading a next page leaves the results
			// visible. The empty view waits until loading has stopped.
			getView().findViewById(R.id.users_grid_progress).setVisibility(isLoading && items.isEmpty() ? View.VISIBLE : View.GONE);
			getView().findViewById(R.id.users_grid_empty).setVisibility(!isLoading && items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void fastScrollToTop() {
		if (gridView != null) {
			gridView.setSelection(0);
		}
	}

	@Override
	public void smoothScrollToTop() {
		if (gridView != null) {
			gridView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With 20 items, the first visible at 15 and 6 on screen, 20 - 15 = 5 <= 6, so the end
		// counts as reached. A count of 0 or 1 never does.
		boolean lastItemVisible = totalItemCount > 1 && totalItemCount - firstVisibleItem <= visibleItemCount;
		// Checked on every scroll callback, not once per arrival at the end; canLoadNextPage and
		// the parent decide whether a page is actually fetched.
		if (lastItemVisible && application.getSearchManager().canLoadNextPage() && getParentFragment() instanceof ListCallback) {
			((ListCallback<?>) getParentFragment()).onListEnded();
		}
	}
}
