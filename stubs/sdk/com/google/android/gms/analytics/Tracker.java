// Stand-in for Google Play services' analytics Tracker: holds a stable random client id ("&cid"); sends nothing.
package com.google.android.gms.analytics;

import java.util.UUID;

public class Tracker {
    private static final String CLIENT_ID = UUID.randomUUID().toString();

    Tracker() {
    }

    public String get(String key) {
        return "&cid".equals(key) ? CLIENT_ID : null;
    }
}
