package tn.phoenix.api.rpc.chatrooms;

import tn.phoenix.api.rpc.RPCResponse;

/**
 * Socket RPC that leaves a chat room.
 */
public class LeaveRoomAction {

    private final String rid;

    private RPCResponse response;

    public LeaveRoomAction(String rid) {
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
}
