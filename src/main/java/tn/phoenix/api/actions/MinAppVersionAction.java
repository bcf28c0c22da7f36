/*
 * Asks for the minimum supported Android version, then compares it with a version string the
 * caller passes once the reply is in.
 */
package tn.phoenix.api.actions;

import com.google.gson.JsonObject;

import tn.phoenix.api.data.ServerResponse;

/**
 * The oldest app version the server still serves: data {"minVersion":"1.2"}.
 */
public class MinAppVersionAction extends ServerAction<ServerResponse<JsonObject>> {

    @Override
    public String getUrl() {
        return "/app/minVersion?os=android";
    }

    /**
     * True when the server's minimum is above the given dotted version ("1.10" > "1.9").
     */
    public boolean isNewerThan(String version) {
        // Reads the parsed reply, so this belongs after parseResponse; a null version, no data or
        // a missing key all answer false.
        JsonObject data = getResponse().getData();
        if (version == null || data == null || !data.has("minVersion")) {
            return false;
        }
        String[] min = data.get("minVersion").getAsString().split("\\.");
        String[] own = version.split("\\.");
        // Parts are compared left to right, and a missing part counts as 0. "1.2" against "1.2.0"
        // is equal and gives false, while "2.0" against "1.9.9" stops at 2 > 1 and gives true.
        for (int i = 0; i < Math.max(min.length, own.length); i++) {
            int a = i < min.length ? parse(min[i]) : 0;
            int b = i < own.length ? parse(own[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            // Non-digits are dropped first, so "3b" reads as 3; "beta", with no digits left, or a
            // part too long for an int reads as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
