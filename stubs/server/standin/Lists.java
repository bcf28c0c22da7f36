// Part of the stand-in dating service: activities, favourites and the black list.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The session user's activities (with marking read and deleting), favourites and black list.
 */
class Lists {

    /** The activity types the client's list renders; others are not sent. */
    static final List<String> SHOWN = Arrays.asList("WINK", "VISITOR", "ASK_FOR_PHOTO", "ASK_FOR_PHOTO_UPLOADED");

    static void register(DatingServer server) {
        server.on("/activities/list", r -> {
            List<JsonObject> stored = r.user().activities;
            JsonArray list = new JsonArray();
            for (int i = stored.size() - 1; i >= 0; i--) {
                JsonObject activity = stored.get(i).deepCopy();
                if (!SHOWN.contains(DatingServer.string(activity, "type"))) {
                    continue;
                }
                activity.add("user", server.profile(server.users.get(activity.remove("from").getAsString())));
                list.add(activity);
            }
            return server.data("activities", list);
        });
        server.on("/activities/markRead", r -> {
            for (JsonObject activity : chosen(r)) {
                activity.addProperty("unread", false);
            }
            return new JsonObject();
        });
        server.on("/activities/delete", r -> {
            r.user().activities.removeAll(chosen(r));
            return new JsonObject();
        });
        server.on("/favorites/list", r -> users(server, r.user().favourites));
        server.on("/blacklist/list", r -> users(server, r.user().blackList));
        server.on("/blacklist/remove", r -> {
            r.user().blackList.remove(r.param("userId"));
            return new JsonObject();
        });
    }

    /** The session user's activities whose ids the comma-separated ids parameter names. */
    private static List<JsonObject> chosen(DatingServer.Request r) {
        List<String> ids = Arrays.asList(String.valueOf(r.param("ids")).split(","));
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject activity : r.user().activities) {
            if (ids.contains(DatingServer.string(activity, "id"))) {
                chosen.add(activity);
            }
        }
        return chosen;
    }

    /** {users:[Profile]} of the given ids, the latest added first. */
    private static JsonObject users(DatingServer server, Collection<String> ids) {
        List<String> latestFirst = new ArrayList<>(ids);
        Collections.reverse(latestFirst);
        JsonArray users = new JsonArray();
        for (String id : latestFirst) {
            users.add(server.profile(server.users.get(id)));
        }
        return server.data("users", users);
    }
}
