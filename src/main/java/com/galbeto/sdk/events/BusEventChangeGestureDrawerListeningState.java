package com.galbeto.sdk.events;

/**
 * Switches the side menu's swipe gestures on (true) or off (false).
 */
public class BusEventChangeGestureDrawerListeningState {

	private final boolean listening;

	public BusEventChangeGestureDrawerListeningState(boolean listening) {
		this.listening = listening;
	}

	public boolean isListening() {
		return listening;
	}
}
