/*
 * A field-less event class with no payload to read.
 */
package com.galbeto.sdk.events.navigation;

public class BusEventOpenActivities {
}
