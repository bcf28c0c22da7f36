/*
 * Gives each fragment the application-wide FragmentMediator, reached through the hosting activity,
 * so it works only while attached.
 */
package com.galbeto.sdk.ui.fragment;

import android.support.v4.app.Fragment;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.ui.FragmentMediator;

public abstract class BaseFragment extends Fragment {

	public FragmentMediator getFragmentMediator() {
		return ((DatingApplication) getActivity().getApplication()).getFragmentMediator();
	}
}
