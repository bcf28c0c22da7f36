/*
 * Polls one room for messages after a time stamp, keeping the room id so the reply handler can
 * tell which room the messages belong to.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.chat.MessagesData;

/**
 * Messages of a joined room newer than the given time (ms), oldest first, each with its sender.
 */
public class ChatRoomMessagesAction extends ServerAction<ServerResponse<MessagesData>> {

    private final String rid;

    /**
     * Milliseconds, sent as a decimal string; passing the newest known message's time asks only
     * for later ones.
     */
    private final long since;

    public ChatRoomMessagesAction(String rid, long since) {
        this.rid = rid;
        this.since = since;
    }

    @Override
    public String getUrl() {
        return "/chatrooms/messages";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("rid", rid);
        params.put("since", String.valueOf(since));
    }

    /**
     * Lets code that receives the finished action match its messages to the room it asked about.
     */
    public String getRid() {
        return rid;
    }
}
