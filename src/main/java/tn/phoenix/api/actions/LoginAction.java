/*
 * Logs in with email and password and sends the session's device id with them; as an AuthAction,
 * its reply holds the new session.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;

public class LoginAction extends AuthAction {

    private final String email;

    private final String password;

    public LoginAction(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return "/user/login";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("email", email);
        params.put("password", password);
        params.put("udid", session.getDeviceId());
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}
