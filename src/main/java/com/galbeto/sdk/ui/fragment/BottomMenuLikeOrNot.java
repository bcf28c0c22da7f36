/*
 * Turns taps on three buttons into events on the application event bus. The menu keeps no state
 * and handles none of these events itself.
 */
package com.galbeto.sdk.ui.fragment;

import android.view.View;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.actions.BusEventActionLike;
import com.galbeto.sdk.events.actions.BusEventActionProfile;
import com.galbeto.sdk.events.actions.BusEventActionSkip;

/**
 * Skip, profile and like buttons of the like-or-not screen; each posts its action event.
 */
public class BottomMenuLikeOrNot extends BaseBottomMenuFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bottom_menu_like_or_not;
	}

	@Override
	protected void initUI(View view) {
		// Each click posts a new event object, so subscribers never receive the same instance
		// twice.
		view.findViewById(R.id.like_or_not_button_like).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// What a like, skip or profile request does is left to whichever subscriber
				// receives the event.
				getApplication().getEventBus().post(new BusEventActionLike());
			}
		});
		view.findViewById(R.id.like_or_not_button_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getApplication().getEventBus().post(new BusEventActionSkip());
			}
		});
		view.findViewById(R.id.like_or_not_button_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getApplication().getEventBus().post(new BusEventActionProfile());
			}
		});
	}
}
