/*
 * Shows the blocked users in a grid with the FavoritesGridAdapter, passing the inherited items and
 * column count.
 */
package com.telvevel.maturedating.ui.fragment;

import com.galbeto.sdk.ui.adapter.UsersGridAdapter;
import com.telvevel.maturedating.ui.adapter.FavoritesGridAdapter;

public class BlackListFragment extends com.galbeto.sdk.ui.fragment.BlackListFragment {

    @Override
    protected UsersGridAdapter getAdapter() {
        return new FavoritesGridAdapter(getActivity(), items, columnCount);
    }

}
