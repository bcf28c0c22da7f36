/*
 * Posts to the logout endpoint with no parameters; the reply is read as a plain ServerResponse.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.ServerResponse;

/**
 * Ends the session on the server; ServerSession forgets it whatever the reply.
 */
public class LogoutAction extends ServerAction<ServerResponse> {

    @Override
    public String getUrl() {
        return "/user/logout";
    }
}
