/*
 * Gson fills this from the activities reply. It holds a list of Activity entries, each with an id,
 * a type, the other user's Profile, a time and an unread flag.
 */
package tn.phoenix.api.data;

import java.util.List;

/**
 * The session user's activities (winks, visits, photo requests), newest first.
 */
public class ActivitiesData {

    private List<Activity> activities;

    public List<Activity> getActivities() {
        return activities;
    }

    public static class Activity {

        /**
         * The id that ActivitiesUpdateAction takes to mark this entry read or to delete it.
         */
        private String id;

        private String type;

        private Profile user;

        private long time;

        private boolean unread;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public Profile getUser() {
            return user;
        }

        public long getTime() {
            return time;
        }

        /**
         * False when the key is missing, since the primitive keeps its default.
         */
        public boolean isUnread() {
            return unread;
        }
    }
}
