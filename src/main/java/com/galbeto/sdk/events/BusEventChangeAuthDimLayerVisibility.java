/*
 * An immutable event with a single visible flag, set once in the constructor.
 */
package com.galbeto.sdk.events;

public class BusEventChangeAuthDimLayerVisibility {

	private final boolean visible;

	public BusEventChangeAuthDimLayerVisibility(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
