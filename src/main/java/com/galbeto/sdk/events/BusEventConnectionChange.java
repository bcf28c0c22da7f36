/*
 * An empty event type; only its class tells subscribers what happened.
 */
package com.galbeto.sdk.events;

public class BusEventConnectionChange {
}
