/*
 * Supplies a FavoritesGridFragment as the favorites grid, without using the given column count.
 */
package com.telvevel.maturedating.ui.fragment;

public class FavoritesFragment extends com.galbeto.sdk.ui.fragment.FavoritesFragment {

    @Override
    protected FavoritesGridFragment getFavoritesGridFragment(int columnCount) {
        return new FavoritesGridFragment();
    }

}
