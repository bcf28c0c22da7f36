/*
 * Adds or removes one favourite, choosing the endpoint from the add flag; both endpoints receive
 * the same userId parameter.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Adds a user to the session user's favourites, or removes one.
 */
public class FavoriteAction extends ServerAction<ServerResponse> {

    private final String userId;
    private final boolean add;

    public FavoriteAction(String userId, boolean add) {
        this.userId = userId;
        this.add = add;
    }

    @Override
    public String getUrl() {
        return add ? "/favorites/add" : "/favorites/remove";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("userId", userId);
    }

    /**
     * getUserId and isAdd let the reply handler know whom the change was for and which way it
     * went.
     */
    public String getUserId() {
        return userId;
    }

    public boolean isAdd() {
        return add;
    }
}
