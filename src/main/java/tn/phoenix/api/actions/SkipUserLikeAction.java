/*
 * Posts the id of the user passed over in the gallery; this is the counterpart of
 * AddUserLikeAction, with the same userId parameter and a status-only reply.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Passes on a user in the like-or-not gallery.
 */
public class SkipUserLikeAction extends ServerAction<ServerResponse> {

    private final String userId;

    public SkipUserLikeAction(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "/userLikes/skip";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("userId", userId);
    }
}
