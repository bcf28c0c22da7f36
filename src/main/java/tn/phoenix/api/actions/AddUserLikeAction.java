/*
 * Likes one user by posting their id; the reply is a plain ServerResponse carrying a status.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

public class AddUserLikeAction extends ServerAction<ServerResponse> {

    private final String userId;

    public AddUserLikeAction(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "/userLikes/add";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // The id goes as the userId form parameter, the same name the skip, wink and favourite
        // actions use.
        params.put("userId", userId);
    }
}
