// Stand-in for the BMT analytics SDK: accepts calls and sends nothing.
package com.bmtanalytics.sdk.tracking;

import android.content.Context;

public final class BMT {
    public static void init(Context context, long apiKey, Configuration configuration) {
    }

    public static void track(Event event) {
    }

    public static final class SessionData {
        public static void setConfigurationID(int id) {
        }

        public static void removeExtraDataByKey(String key) {
        }

        public static void addExtraData(ExtraData data) {
        }
    }
}
