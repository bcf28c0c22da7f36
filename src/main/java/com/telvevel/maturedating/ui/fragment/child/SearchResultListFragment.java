/*
 * Gives the search result list a StickySearchListAdapter over the base's items, wired to the
 * base's user click listener; the adapter is also stored in the base's adapter field.
 */
package com.telvevel.maturedating.ui.fragment.child;

import com.telvevel.maturedating.ui.adapter.StickySearchListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchResultListFragment extends com.galbeto.sdk.ui.fragment.child.SearchResultListFragment {

    @Override
    protected StickyListHeadersAdapter createAdapter() {
        adapter = new StickySearchListAdapter(getActivity(), items);
        adapter.setUserClickListener(userClickListener);
        return adapter;
    }

}
