/*
 * Supplies this app's BlackListFragment as the blacklist page of the shared settings screen.
 */
package com.telvevel.maturedating.ui.fragment;

import android.support.v4.app.Fragment;

public class SettingsFragment extends com.galbeto.sdk.ui.fragment.SettingsFragment {

    @Override
    protected Fragment getBlackListFragment() {
        return new BlackListFragment();
    }


}
