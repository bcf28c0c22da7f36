/*
 * Sends a wink to one user by id; the reply holds only a status.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Sends a wink to a user.
 */
public class WinkAction extends ServerAction<ServerResponse> {

    private final String userId;

    public WinkAction(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "/wink/send";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("userId", userId);
    }

    /**
     * Lets the reply handler know which user the wink went to.
     */
    public String getUserId() {
        return userId;
    }
}
