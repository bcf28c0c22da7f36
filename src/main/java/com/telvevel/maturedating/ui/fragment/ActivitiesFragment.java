/*
 * Supplies this package's ActivitiesListFragment as the list inside the activities screen.
 */
package com.telvevel.maturedating.ui.fragment;

import android.support.v4.app.Fragment;

public class ActivitiesFragment extends com.galbeto.sdk.ui.fragment.ActivitiesFragment {

    @Override
    protected Fragment createActivitiesListFragment() {
        return new ActivitiesListFragment();
    }

}
