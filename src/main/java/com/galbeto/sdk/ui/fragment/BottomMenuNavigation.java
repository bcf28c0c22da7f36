/*
 * Sends the user to one of four sections by posting a navigation event for each button; the menu
 * does no navigation itself.
 */
package com.galbeto.sdk.ui.fragment;

import android.view.View;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.navigation.BusEventOpenActivities;
import com.galbeto.sdk.events.navigation.BusEventOpenChat;
import com.galbeto.sdk.events.navigation.BusEventOpenFavorites;
import com.galbeto.sdk.events.navigation.BusEventOpenSearch;

/**
 * Buttons to the main sections; each posts the navigation event the main activity handles.
 */
public class BottomMenuNavigation extends BaseBottomMenuFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bottom_menu_navigation;
	}

	@Override
	protected void initUI(View view) {
		// Each event object is made once per initUI call and posted again on every click of its
		// button.
		bind(view, R.id.navigation_search, new BusEventOpenSearch());
		bind(view, R.id.navigation_chat, new BusEventOpenChat());
		bind(view, R.id.navigation_activities, new BusEventOpenActivities());
		bind(view, R.id.navigation_favorites, new BusEventOpenFavorites());
	}

	/**
	 * The id must exist in the inflated layout; the listener holds on to the event it posts.
	 */
	private void bind(View root, int id, final Object event) {
		root.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getApplication().getEventBus().post(event);
			}
		});
	}
}
