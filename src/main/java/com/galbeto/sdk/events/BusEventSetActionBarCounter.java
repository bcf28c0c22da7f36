/*
 * Carries one int; ListLeftMenuManager posts it sticky with the sum of the menu counters.
 */
package com.galbeto.sdk.events;

public class BusEventSetActionBarCounter {

	private final int counter;

	public BusEventSetActionBarCounter(int counter) {
		this.counter = counter;
	}

	public int getCounter() {
		return counter;
	}
}
