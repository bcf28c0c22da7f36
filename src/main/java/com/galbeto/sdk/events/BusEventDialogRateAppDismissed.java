/*
 * An empty event class that subscribers recognize by type only.
 */
package com.galbeto.sdk.events;

public class BusEventDialogRateAppDismissed {
}
