/*
 * Removes one user from the block list by id; the reply holds only a status.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Takes a user off the session user's black list.
 */
public class UnblockAction extends ServerAction<ServerResponse> {

    private final String userId;

    public UnblockAction(String userId) {
        this.userId = userId;
    }

    /**
     * Lets the reply handler know which user was unblocked.
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUrl() {
        return "/blacklist/remove";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("userId", userId);
    }
}
