/*
 * Keeps no fields and has no getters, so subscribers can react only to its type.
 */
package com.galbeto.sdk.events;

/**
 * Switches the side menu's swipe gestures on (true) or off (false).
 */
public class BusEventChangeGestureDrawerListeningState {

	public BusEventChangeGestureDrawerListeningState(boolean listening) {
	}
}
