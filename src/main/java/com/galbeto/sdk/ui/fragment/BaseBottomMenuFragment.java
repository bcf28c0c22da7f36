/*
 * Inflates the layout from getLayoutId and lets initUI wire it before the view is returned. After
 * each resume it waits for the next global layout pass, then posts BusEventBottomMenuShown, so the
 * event always follows a laid-out menu view.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventBottomMenuShown;
import com.galbeto.sdk.util.WidgetUtil;

/**
 * A menu shown by the FragmentMediator in the bottom container of the main activity. Once its
 * view is laid out it posts BusEventBottomMenuShown.
 */
public abstract class BaseBottomMenuFragment extends BaseFragment {

	protected abstract int getLayoutId();

	protected abstract void initUI(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		WidgetUtil.runAfterOnGlobalLayout(getView(), new Runnable() {
			@Override
			public void run() {
				// The fragment may have been removed before the layout pass ran.
				if (isAdded()) {
					getApplication().getEventBus().post(new BusEventBottomMenuShown());
				}
			}
		});
	}

	protected DatingApplication getApplication() {
		return (DatingApplication) getActivity().getApplication();
	}
}
