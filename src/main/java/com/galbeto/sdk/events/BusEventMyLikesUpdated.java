/*
 * A field-less event class; subscribers react to its type.
 */
package com.galbeto.sdk.events;

public class BusEventMyLikesUpdated {
}
