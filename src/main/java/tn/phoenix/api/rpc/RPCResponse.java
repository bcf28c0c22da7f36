/*
 * Wraps one RPCResult; JoinRoomAction.isSuccess reads its status through it.
 */
package tn.phoenix.api.rpc;

/**
 * Socket reply to an RPC call.
 */
public class RPCResponse {

    private RPCResult result;

    public RPCResult getResult() {
        return result;
    }
}
