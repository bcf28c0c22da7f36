// Part of the stand-in dating service: who liked the user and mutual matches.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Who liked the session user, and the mutual likes (matches), newest first, in pages.
 */
class Matches {

    static void register(DatingServer server) {
        server.on("/userLikes/getWhoLikedMe", r -> page(server, r, false));
        server.on("/userLikes/getMatches", r -> page(server, r, true));
    }

    /** {users:[{user, time}]}: the likers of the session user (only those they like back when mutual). */
    private static Object page(DatingServer server, DatingServer.Request r, boolean mutual) {
        User me = r.user();
        List<Object[]> likes = new ArrayList<>();
        for (User other : server.users.values()) {
            Long time = other.likes.get(me.id);
            Long mine = me.likes.get(other.id);
            if (time != null && (!mutual || mine != null)) {
                likes.add(new Object[]{other, mutual ? Math.max(time, mine) : time});
            }
        }
        likes.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        int offset = Math.min(likes.size(), r.intParam("offset", 0));
        JsonArray list = new JsonArray();
        for (Object[] like : likes.subList(offset, Math.min(likes.size(), offset + r.intParam("limit", 16)))) {
            JsonObject item = new JsonObject();
            item.add("user", server.profile((User) like[0]));
            item.addProperty("time", (Long) like[1]);
            list.add(item);
        }
        return server.data("users", list);
    }
}
