/*
 * Holds the three groups of notification switches and gives the whole tree value semantics through
 * Gson, because copying and comparing both go through its JSON form.
 */
package tn.phoenix.api.data.notification;

import com.google.gson.Gson;

import tn.phoenix.api.GsonConfig;

/**
 * The user's notification switches. clone() is deep and equals() compares every switch, so an
 * edited copy can be told apart from the settings it was made from.
 */
public class NotificationSubscriptionsData {

    private static final Gson GSON = GsonConfig.createGson();

    private NotificationActivitySettings activitySettings;

    private NewsFeedSettings newsFeedSettings;

    private SubscriptionSettings subscriptionSettings;

    public NotificationActivitySettings getActivitySettings() {
        return activitySettings;
    }

    public NewsFeedSettings getNewsFeedSettings() {
        return newsFeedSettings;
    }

    public SubscriptionSettings getSubscriptionSettings() {
        return subscriptionSettings;
    }

    @Override
    public NotificationSubscriptionsData clone() {
        // Serializes to a JSON tree and parses it back, which yields new ActivitySettingsData
        // objects; Cloneable is not needed because super.clone() is never called.
        return GSON.fromJson(GSON.toJsonTree(this), NotificationSubscriptionsData.class);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NotificationSubscriptionsData && GSON.toJsonTree(this).equals(GSON.toJsonTree(o));
    }

    @Override
    public int hashCode() {
        // Hashes the same tree that equals compares, so equal objects hash alike; a setEnabled
        // call on any switch changes the hash.
        return GSON.toJsonTree(this).hashCode();
    }
}
