package tn.phoenix.api.actions;

import tn.phoenix.api.data.AuthData;
import tn.phoenix.api.data.ServerResponse;

/**
 * An action whose success opens a session; ServerSession keeps the session it returns.
 */
public abstract class AuthAction extends ServerAction<ServerResponse<AuthData>> {
}
