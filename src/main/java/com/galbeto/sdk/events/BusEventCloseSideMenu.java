/*
 * Stateless, so one shared instance is posted each time a menu entry is handled.
 */
package com.galbeto.sdk.events;

public class BusEventCloseSideMenu {

	private static final BusEventCloseSideMenu INSTANCE = new BusEventCloseSideMenu();

	public static BusEventCloseSideMenu getInstance() {
		return INSTANCE;
	}
}
