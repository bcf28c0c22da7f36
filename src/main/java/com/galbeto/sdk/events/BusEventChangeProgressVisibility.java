/*
 * Can only be built through its three factory methods, each of which returns a new instance with a
 * fixed State. Subscribers read getState to choose between three cases: show progress with the UI
 * disabled, show it with the UI enabled, or hide it.
 */
package com.galbeto.sdk.events;

public class BusEventChangeProgressVisibility {

	public enum State {
		SHOW_PROGRESS_DISABLED_UI, SHOW_PROGRESS_ENABLED_UI, HIDE_PROGRESS
	}

	private final State state;

	private BusEventChangeProgressVisibility(State state) {
		this.state = state;
	}

	public static BusEventChangeProgressVisibility getEventShowProgressDisabledUI() {
		return new BusEventChangeProgressVisibility(State.SHOW_PROGRESS_DISABLED_UI);
	}

	public static BusEventChangeProgressVisibility getEventShowProgressEnabledUI() {
		return new BusEventChangeProgressVisibility(State.SHOW_PROGRESS_ENABLED_UI);
	}

	public static BusEventChangeProgressVisibility getEventHideProgress() {
		return new BusEventChangeProgressVisibility(State.HIDE_PROGRESS);
	}

	public State getState() {
		return state;
	}
}
