/*
 * A data-free event class, recognized only by its type.
 */
package com.galbeto.sdk.events;

public class BusEventResetCurrentFragment {
}
