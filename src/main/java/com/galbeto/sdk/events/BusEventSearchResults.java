package com.galbeto.sdk.events;

/**
 * SearchManager has new results (getFoundUsers()).
 */
public class BusEventSearchResults {
}
