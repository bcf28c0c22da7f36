/*
 * Posts a user id, and the place in the app the chat was started from, to the SMS start endpoint.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Starts an SMS chat with a user; the place tells where in the app it was asked for.
 */
public class SmsAction extends ServerAction<ServerResponse> {

    public enum Place {
        CHAT
    }

    private final String userId;

    private final Place place;

    public SmsAction(String userId, Place place) {
        this.userId = userId;
        this.place = place;
    }

    @Override
    public String getUrl() {
        return "/sms/startChat";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("userId", userId);
        // The place goes as the enum constant's name, "CHAT" being the only one; a null place
        // throws here.
        params.put("place", place.name());
    }
}
