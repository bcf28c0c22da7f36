/*
 * Holds the rid of the room to join and, once it is set, the reply; isSuccess reads the reply's
 * status.
 */
package tn.phoenix.api.rpc.chatrooms;

import tn.phoenix.api.rpc.RPCResponse;
import tn.phoenix.api.rpc.RPCResult;

/**
 * Socket RPC that joins a chat room; the reply says whether the user may stay in it.
 */
public class JoinRoomAction {

    private final String rid;

    private RPCResponse response;

    public JoinRoomAction(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }

    public RPCResponse getResponse() {
        return response;
    }

    public void setResponse(RPCResponse response) {
        this.response = response;
    }

    public boolean isSuccess() {
        // Null-safe chain: returns false before setResponse runs, when the reply has no result, or
        // when the status is ERROR.
        return response != null && response.getResult() != null && response.getResult().getStatus() == RPCResult.Status.SUCCESS;
    }
}
