/*
 * A status plus untyped data; callers cast data to the type their call expects.
 */
package tn.phoenix.api.rpc;

public class RPCResult {

    public enum Status {
        SUCCESS, ERROR
    }

    private Status status;

    private Object data;

    public Status getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
