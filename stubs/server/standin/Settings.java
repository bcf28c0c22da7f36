// Part of the stand-in dating service: notification subscriptions and safe mode.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

/**
 * The session user's notification switches and safe mode.
 */
class Settings {

    /** Each group of the notification settings, then its switches (every one on for a new member). */
    static final String[][] SWITCHES = {
            {"activitySettings", "newWinkSettings", "askForPhotoSettings", "askForPhotoUploaded", "newMessageSettings",
                    "newBrowseSettings"},
            {"newsFeedSettings", "onUserPhotoAdded", "onUserUpgrade", "onUserDescriptionAdded", "onUserInfoUpdated",
                    "onUserFirstLogin", "onLoginComplete", "onActiveInMessenger"},
            {"subscriptionSettings", "statePersonalAlertsEmail", "stateSiteOffersEmail", "stateAdminAlertsEmail"}};

    static void register(DatingServer server) {
        server.on("/notifications/subscriptions", r -> {
            User user = r.user();
            JsonObject sent = r.param("data") == null ? new JsonObject() : JsonParser.parseString(r.param("data")).getAsJsonObject();
            JsonObject now = new JsonObject();
            for (String[] group : SWITCHES) {
                JsonObject switches = new JsonObject();
                for (String name : Arrays.asList(group).subList(1, group.length)) {
                    JsonObject state = new JsonObject();
                    state.addProperty("enabled", enabled(sent, group[0], name, enabled(user.subscriptions, group[0], name, true)));
                    switches.add(name, state);
                }
                now.add(group[0], switches);
            }
            user.subscriptions = now;
            return now;
        });
        server.on("/user/safeMode", r -> {
            String mode = String.valueOf(r.param("mode"));
            if (!Arrays.asList("OFF", "BASIC", "FULL").contains(mode)) {
                throw new DatingServer.Failure("Unknown safe mode");
            }
            if (mode.equals("FULL") && !r.user().paid) {
                throw new DatingServer.Failure("Upgrade your membership to use the full safe mode");
            }
            r.user().safeMode = mode;
            return new JsonObject();
        });
    }

    /** The "enabled" of a switch in settings, or fallback when settings leave it out. */
    private static boolean enabled(JsonObject settings, String group, String name, boolean fallback) {
        JsonElement switches = settings.get(group);
        JsonElement state = switches != null && switches.isJsonObject() ? switches.getAsJsonObject().get(name) : null;
        return state != null && state.isJsonObject() && state.getAsJsonObject().has("enabled")
                ? state.getAsJsonObject().get("enabled").getAsBoolean() : fallback;
    }
}
