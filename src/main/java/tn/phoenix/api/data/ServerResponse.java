/*
 * A generic envelope: T is the type of the data field, such as UsersData or MessagesData, and it
 * is fixed per action.
 */
package tn.phoenix.api.data;

/**
 * Reply envelope of every server action: a status, the data asked for, and meta information
 * (a redirect hint, or the human-readable error of a failed request).
 */
public class ServerResponse<T> {

    /**
     * A reply without a status leaves getStatus() null, which equals none of these values, so
     * comparisons against SUCCESS alone treat it as a failure.
     */
    public enum Status {
        SUCCESS, ERROR, MAINTENANCE
    }

    private Status status;

    private T data;

    private Meta meta;

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {

        private String redirect;

        private String error;

        public String getRedirect() {
            return redirect;
        }

        public String getError() {
            return error;
        }
    }
}
