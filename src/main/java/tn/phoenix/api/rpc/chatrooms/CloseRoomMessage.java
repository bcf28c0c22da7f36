package tn.phoenix.api.rpc.chatrooms;

/**
 * Socket message telling that the server closed a chat room.
 */
public class CloseRoomMessage {
}
