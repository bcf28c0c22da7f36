// Stand-in for the BMT analytics SDK's Event.
package com.bmtanalytics.sdk.tracking;

public class Event {
    public enum Type { OTHER, PURCHASE, SEARCH, REGISTRATION, LOGIN }

    public Event(Type type, String name) {
    }
}
