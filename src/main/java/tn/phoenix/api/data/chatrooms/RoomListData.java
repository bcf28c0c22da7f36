/*
 * Wraps the list of RoomInfo entries shown in the room list.
 */
package tn.phoenix.api.data.chatrooms;

import java.util.List;

public class RoomListData {

    private List<RoomInfo> rooms;

    public List<RoomInfo> getRooms() {
        return rooms;
    }
}
