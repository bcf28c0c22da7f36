/*
 * An immutable event that holds one flag, fixed at construction and read through isShow.
 */
package com.galbeto.sdk.events;

public class BusEventChangeActionBarVisibility {

	private final boolean show;

	public BusEventChangeActionBarVisibility(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}
}
