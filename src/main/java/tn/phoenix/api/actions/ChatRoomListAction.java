/*
 * Fetches the list of chat rooms with no parameters; the data is parsed as RoomListData.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.chatrooms.RoomListData;

public class ChatRoomListAction extends ServerAction<ServerResponse<RoomListData>> {

    @Override
    public String getUrl() {
        return "/chatrooms/list";
    }
}
