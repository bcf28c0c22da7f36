/*
 * One endpoint both reads and saves the notification settings. Without data the request is a read
 * and with data it is a save; either way the reply parses as NotificationSubscriptionsData.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.notification.NotificationSubscriptionsData;

/**
 * Reads the notification settings or, given new ones, saves them; either way the reply holds the
 * settings now in force.
 */
public class NotificationSubscriptionsAction extends ServerAction<ServerResponse<NotificationSubscriptionsData>> {

    /**
     * Null after the no-argument constructor, which is what makes the request a read.
     */
    private NotificationSubscriptionsData subscriptions;

    public NotificationSubscriptionsAction() {
    }

    public NotificationSubscriptionsAction(NotificationSubscriptionsData subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public String getUrl() {
        return "/notifications/subscriptions";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        if (subscriptions != null) {
            // The whole settings object goes as one JSON string under data, serialized by a Gson
            // from GsonConfig.createGson().
            params.put("data", GsonConfig.createGson().toJson(subscriptions));
        }
    }
}
