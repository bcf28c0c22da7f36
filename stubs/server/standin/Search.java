// Part of the stand-in dating service: search, place suggestions, favourites and winks.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The user search, place suggestions for its location field, and the favourite and wink actions of a result row.
 */
class Search {

    static void register(DatingServer server) {
        server.on("/search/users", r -> search(server, r));
        server.on("/geo/suggest", r -> suggest(server, r.param("text")));
        server.on("/favorites/add", r -> {
            String id = other(server, r).id;
            r.user().favourites.remove(id);
            r.user().favourites.add(id);
            return new JsonObject();
        });
        server.on("/favorites/remove", r -> {
            r.user().favourites.remove(other(server, r).id);
            return new JsonObject();
        });
        server.on("/wink/send", r -> {
            User me = r.user();
            User other = other(server, r);
            if (me.winks.add(other.id)) {
                server.addActivity(other.id, "WINK", me.id);
            }
            return new JsonObject();
        });
    }

    private static User other(DatingServer server, DatingServer.Request r) {
        User user = server.users.get(r.param("userId"));
        if (user == null) {
            throw new DatingServer.Failure("This user does not exist");
        }
        return user;
    }

    /** {users:[Profile]}: the other users matching the criteria, skipping black-listed ones, one page. */
    private static Object search(DatingServer server, DatingServer.Request r) {
        User me = r.user();
        int from = r.intParam("startAge", 0);
        int to = r.intParam("endAge", 0);
        String gender = r.param("gender");
        String place = lower(r.param("location")); // a town, or a place as suggested ("Bath, England")
        List<User> found = new ArrayList<>();
        for (User user : server.users.values()) {
            JsonObject p = user.profile;
            int age = p.has("age") ? p.get("age").getAsInt() : 0;
            if (user == me || me.blackList.contains(user.id) || user.blackList.contains(me.id)
                    || gender != null && !gender.equals(DatingServer.string(p, "gender"))
                    || (from != 0 || to != 0) && (age < from || age > to)
                    || "true".equals(r.param("online")) && !flag(p, "isOnline")
                    || "true".equals(r.param("onlyNew")) && !flag(p, "isNew")
                    || !place.isEmpty() && !lower(DatingServer.string(p, "city")).startsWith(place.split(",")[0].trim())
                            && !lower(DatingServer.string(p, "locationString")).startsWith(place)) {
                continue;
            }
            found.add(user);
        }
        int offset = Math.min(found.size(), r.intParam("offset", 0));
        JsonArray users = new JsonArray();
        for (User user : found.subList(offset, Math.min(found.size(), offset + r.intParam("limit", 20)))) {
            users.add(server.profile(user, me));
        }
        return server.data("users", users);
    }

    /** {locations:[..]}: the members' places (locationString, else city) that contain the text. */
    private static Object suggest(DatingServer server, String text) {
        TreeSet<String> places = new TreeSet<>();
        for (User user : server.users.values()) {
            String place = DatingServer.string(user.profile, "locationString");
            place = place.isEmpty() ? DatingServer.string(user.profile, "city") : place;
            if (!place.isEmpty() && lower(place).contains(lower(text))) {
                places.add(place);
            }
        }
        return server.data("locations", places);
    }

    private static boolean flag(JsonObject profile, String key) {
        return profile.has(key) && profile.get(key).getAsBoolean();
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }
}
