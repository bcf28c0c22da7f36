/*
 * The contract the search screen uses to push found users, loading state and scrolling into
 * whichever result view is showing.
 */
package com.galbeto.sdk.ui.fragment;

import java.util.List;

/**
 * A view of the search results (list, grid or map) that the search screen feeds.
 */
public interface RefreshableUserSearchFragment<T> {

	void setData(List<T> users);

	void refresh();

	void setLoadingState(boolean isLoading);

	void fastScrollToTop();

	void smoothScrollToTop();
}
