/*
 * Wraps the liked users; each entry pairs a Profile with the time of the like.
 */
package tn.phoenix.api.data;

import java.util.List;

public class MyLikesData {

    /**
     * Null when the reply has no users key; entries keep the reply's order.
     */
    private List<LikedUser> users;

    public List<LikedUser> getUsers() {
        return users;
    }

    /**
     * A liked user and when the like was given (milliseconds since the epoch).
     */
    public static class LikedUser {

        private Profile user;

        private long time;

        public Profile getUser() {
            return user;
        }

        public long getTime() {
            return time;
        }
    }
}
