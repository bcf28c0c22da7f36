/*
 * Subclasses name the keys they want through createGraphObject, and onRequestCreate sends that
 * JSON as the graph parameter. A uid is added only when the request is about another user. Each
 * subclass fixes the reply type T.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Asks the graph endpoint for the keys named by createGraphObject(), of the given user or, with
 * no user id, of the session's own user.
 */
public abstract class GraphAction<T extends ServerResponse> extends ServerAction<T> {

    /**
     * Null after the no-argument constructor, which makes the request about the session's own
     * user.
     */
    private String userId;

    public GraphAction() {
    }

    public GraphAction(String userId) {
        this.userId = userId;
    }

    protected abstract JsonElement createGraphObject();

    @Override
    public String getUrl() {
        return "/graph";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("graph", createGraphObject().toString());
        // isEmpty treats "" like null, so an empty id also asks about the own user.
        if (!TextUtils.isEmpty(userId)) {
            params.put("uid", userId);
        }
    }

    public String getUserId() {
        return userId;
    }
}
