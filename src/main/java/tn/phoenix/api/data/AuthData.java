/*
 * Gson sets sessionId from the reply's data; the class has no setter.
 */
package tn.phoenix.api.data;

/**
 * Reply of a login or registration: the session to send with later requests.
 */
public class AuthData {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
