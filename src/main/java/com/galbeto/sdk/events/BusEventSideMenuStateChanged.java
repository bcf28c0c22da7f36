package com.galbeto.sdk.events;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * A drawer of the main screen was opened or closed; drawerView is the drawer that moved.
 */
public class BusEventSideMenuStateChanged {

	private final DrawerLayout drawerLayout;
	private final View drawerView;

	public BusEventSideMenuStateChanged(DrawerLayout drawerLayout, View drawerView) {
		this.drawerLayout = drawerLayout;
		this.drawerView = drawerView;
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	public View getDrawerView() {
		return drawerView;
	}
}
