/*
 * Keeps neither constructor argument, so subscribers such as ListLeftMenuManager check the
 * drawer's state themselves.
 */
package com.galbeto.sdk.events;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * A drawer of the main screen was opened or closed.
 */
public class BusEventSideMenuStateChanged {

	public BusEventSideMenuStateChanged(DrawerLayout drawerLayout, View drawerView) {
	}
}
