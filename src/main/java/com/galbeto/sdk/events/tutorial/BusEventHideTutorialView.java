/*
 * An empty event; its class is the whole message.
 */
package com.galbeto.sdk.events.tutorial;

public class BusEventHideTutorialView {
}
