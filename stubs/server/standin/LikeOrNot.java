// Part of the stand-in dating service: the like-or-not gallery, likes and skips.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The like-or-not gallery (users the session user has not liked or skipped yet) and its like and skip.
 */
class LikeOrNot {

    static final int PAGE = 8;

    static void register(DatingServer server) {
        server.on("/likeOrNot/gallery", r -> gallery(server, r));
        server.on("/userLikes/add", r -> rate(server, r, true));
        server.on("/userLikes/skip", r -> rate(server, r, false));
    }

    /** {userGallery:[Profile]}: the next unrated users of the target gender; offset 0 starts the round anew. */
    private static Object gallery(DatingServer server, DatingServer.Request r) {
        User me = r.user();
        if (r.intParam("offset", 0) == 0) {
            me.galleryServed.clear();
        }
        String target = DatingServer.string(me.profile, "targetGender");
        JsonArray list = new JsonArray();
        for (User other : server.users.values()) {
            if (list.size() < PAGE && other != me && !me.likes.containsKey(other.id) && !me.skips.contains(other.id)
                    && !me.blackList.contains(other.id) && !other.blackList.contains(me.id)
                    && (target.isEmpty() || target.equals(DatingServer.string(other.profile, "gender")))
                    && me.galleryServed.add(other.id)) {
                list.add(server.profile(other));
            }
        }
        return server.data("userGallery", list);
    }

    /** Stores the session user's like or skip of userId. */
    private static Object rate(DatingServer server, DatingServer.Request r, boolean like) {
        User me = r.user();
        String id = r.param("userId");
        if (!server.users.containsKey(id)) {
            throw new DatingServer.Failure("This user does not exist");
        }
        if (like) {
            me.likes.put(id, System.currentTimeMillis());
        } else {
            me.skips.add(id);
        }
        return new JsonObject();
    }
}
