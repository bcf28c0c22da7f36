// Stand-in for the InMobi ad-tracker SDK: accepts calls and sends nothing.
package com.inmobi.adtracker.androidsdk;

public class IMAdTracker {
    private static final IMAdTracker INSTANCE = new IMAdTracker();

    private IMAdTracker() {
    }

    public static IMAdTracker getInstance() {
        return INSTANCE;
    }

    public void reportAppDownloadGoal() {
    }
}
