/*
 * One action covers two photo operations, both taking the photoId parameter, with Type choosing
 * the endpoint.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Makes one of the own photos the main photo, or deletes it.
 */
public class PhotoAction extends ServerAction<ServerResponse> {

    public enum Type {
        SET_MAIN, DELETE
    }

    private final String photoId;

    private final Type type;

    public PhotoAction(String photoId, Type type) {
        this.photoId = photoId;
        this.type = type;
    }

    /**
     * Lets the reply handler know which of the two operations finished.
     */
    public Type getType() {
        return type;
    }

    @Override
    public String getUrl() {
        // Only SET_MAIN goes to setMain; DELETE, and also a null type, go to delete.
        return type == Type.SET_MAIN ? "/photo/setMain" : "/photo/delete";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("photoId", photoId);
    }
}
