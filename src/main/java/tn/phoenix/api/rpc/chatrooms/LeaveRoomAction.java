/*
 * Carries only the rid of the room to leave, fixed when it is built.
 */
package tn.phoenix.api.rpc.chatrooms;

/**
 * Socket RPC that leaves a chat room.
 */
public class LeaveRoomAction {

    private final String rid;

    public LeaveRoomAction(String rid) {
        this.rid = rid;
    }
}
