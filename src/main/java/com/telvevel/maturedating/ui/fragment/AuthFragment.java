/*
 * Points the login flow to this app's MainActivity and to this package's LoginFragment.
 */
package com.telvevel.maturedating.ui.fragment;

import com.telvevel.maturedating.ui.activity.MainActivity;
import com.telvevel.maturedating.ui.fragment.child.LoginFragment;

public class AuthFragment extends com.galbeto.sdk.ui.fragment.AuthFragment {

    @Override
    protected Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    protected LoginFragment getLoginFragment() {
        return new LoginFragment();
    }

}
