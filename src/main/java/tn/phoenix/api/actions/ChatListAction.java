/*
 * Fetches the chat list with no parameters; the data is parsed as ChatListData.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.chat.ChatListData;

public class ChatListAction extends ServerAction<ServerResponse<ChatListData>> {

    @Override
    public String getUrl() {
        return "/mail/chats";
    }
}
