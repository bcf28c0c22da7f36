/*
 * Sends a list of activity ids to one of two endpoints, chosen by the delete flag, as a single
 * comma-joined parameter.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.util.List;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Marks some of the session user's activities read, or deletes them.
 */
public class ActivitiesUpdateAction extends ServerAction<ServerResponse> {

    private final List<String> ids;
    private final boolean delete;

    public ActivitiesUpdateAction(List<String> ids, boolean delete) {
        this.ids = ids;
        this.delete = delete;
    }

    @Override
    public String getUrl() {
        // True posts to the delete endpoint and false to markRead; the same ids parameter serves
        // both.
        return delete ? "/activities/delete" : "/activities/markRead";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // TextUtils.join turns ["a1","b2"] into "a1,b2", and an empty list gives an empty string.
        params.put("ids", TextUtils.join(",", ids));
    }
}
