/*
 * Adds two things to the base main activity: a side-menu header with the current user's photo and
 * screen name, and a toolbar counter fed by sticky bus events. onCreate finds the counter view,
 * onStart registers for the events, and onEvent writes each counter value into the view.
 */
package com.telvevel.maturedating.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbeto.sdk.events.BusEventSetActionBarCounter;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.widget.UserPhotoSection;
import com.telvevel.maturedating.R;

public class MainActivity extends com.galbeto.sdk.ui.activity.MainActivity {

	protected UserPhotoSection userPhoto;
	private TextView actionbarCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up after super.onCreate. onEvent ignores events while this field is still null.
		actionbarCounter = (TextView) toolbar.findViewById(R.id.activity_counter);
	}

	@Override
	protected void initLeftMenuHeader() {
		View leftDrawer = getLeftDrawerView();
		if (leftDrawer != null) {
			// The photo view is looked up once and then reused on later calls.
			if (userPhoto == null) {
				userPhoto = (UserPhotoSection) leftDrawer.findViewById(R.id.side_menu_header_user_photo);
			}
			User currentUser = application.getUserManager().getCurrentUser();
			userPhoto.bindData(currentUser);
			TextView username = (TextView) leftDrawer.findViewById(R.id.side_menu_header_name);
			VCard vCard = currentUser.getVCard();

			username.setText(vCard.getScreenName());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sticky registration also delivers the last posted counter event, so the counter is up to
		// date as soon as the activity starts.
		application.getEventBus().registerSticky(this, BusEventSetActionBarCounter.class);
	}

	public void onEvent(BusEventSetActionBarCounter event) {
		if (actionbarCounter == null) {
			return;
		}

		actionbarCounter.setText(String.valueOf(event.getCounter()));
		// A counter of 0 hides the view but keeps its space (INVISIBLE, not GONE). A counter of 3
		// shows "3".
		actionbarCounter.setVisibility(event.getCounter() == 0 ? View.INVISIBLE : View.VISIBLE);
	}

}
