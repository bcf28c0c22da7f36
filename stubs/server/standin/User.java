// Part of the stand-in dating service: one member and what the service keeps about them.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A member of the stand-in dating service and everything the service keeps about them.
 */
public class User {

    final String id;

    final String email;

    String password;

    /** Profile fields under the client's JSON names; dictionary properties as {"id": title}. */
    final JsonObject profile = new JsonObject();

    /** {"photoId", "level"} of each photo, the main one first. */
    final List<JsonObject> photos = new ArrayList<>();

    /** Liked user id -> time of the like (ms), in the order given. */
    final Map<String, Long> likes = new LinkedHashMap<>();

    final Set<String> skips = new LinkedHashSet<>();

    /** Users the like-or-not gallery handed out since its last offset-0 request. */
    final Set<String> galleryServed = new LinkedHashSet<>();

    final Set<String> favourites = new LinkedHashSet<>();

    final Set<String> winks = new LinkedHashSet<>();

    final Set<String> blackList = new LinkedHashSet<>();

    /** Events shown in the user's activities: {"type", "from", "time", "unread"}. */
    final List<JsonObject> activities = new ArrayList<>();

    JsonObject subscriptions = new JsonObject();

    String safeMode = "OFF";

    boolean paid;

    /** Carrier billing that pays in one step: SMS chats go through. Only a test sets it (setOneClick). */
    boolean oneClick;

    User(String id, String email, String password) {
        this.id = id;
        this.email = email;
        this.password = password;
    }
}
