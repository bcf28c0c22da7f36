/*
 * Fills the favorites grid with the FavoritesGridAdapter, passing the inherited items and column
 * count.
 */
package com.telvevel.maturedating.ui.fragment;

import com.telvevel.maturedating.ui.adapter.FavoritesGridAdapter;

public class FavoritesGridFragment extends com.galbeto.sdk.ui.fragment.child.FavoritesGridFragment {

    @Override
    protected FavoritesGridAdapter getAdapter() {
        return new FavoritesGridAdapter(getActivity(), items, columnCount);
    }

}
