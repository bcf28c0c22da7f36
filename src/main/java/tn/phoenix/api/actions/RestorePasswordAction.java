/*
 * Sends one email address to the password restore endpoint; the reply holds only a status.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;

/**
 * Asks the server to mail a new password to the given address.
 */
public class RestorePasswordAction extends ServerAction<ServerResponse> {

    private final String email;

    public RestorePasswordAction(String email) {
        this.email = email;
    }

    @Override
    public String getUrl() {
        return "/user/restorePassword";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // The address is sent as typed, and unlike LoginAction nothing is added from the session.
        params.put("email", email);
    }
}
