/*
 * An empty event type with no data to read.
 */
package com.galbeto.sdk.events;

public class BusEventUsersSearchType {
}
