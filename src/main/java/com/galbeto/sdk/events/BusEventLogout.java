/*
 * An empty event; its class is all a subscriber receives.
 */
package com.galbeto.sdk.events;

public class BusEventLogout {
}
