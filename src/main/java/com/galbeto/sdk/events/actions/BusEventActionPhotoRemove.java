/*
 * Holds no data, so handlers react to the type only.
 */
package com.galbeto.sdk.events.actions;

public class BusEventActionPhotoRemove {
}
