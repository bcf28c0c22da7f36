/*
 * Posts one message body to a room and gets the stored message back as MessageData.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.chat.MessageData;

public class ChatRoomSendAction extends ServerAction<ServerResponse<MessageData>> {

    private final String rid;

    private final String body;

    public ChatRoomSendAction(String rid, String body) {
        this.rid = rid;
        this.body = body;
    }

    @Override
    public String getUrl() {
        return "/chatrooms/send";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        // Both values go as plain form fields, and the body is sent unchanged.
        params.put("rid", rid);
        params.put("body", body);
    }

    /**
     * Returned so the reply handler knows which room the sent message belongs to.
     */
    public String getRid() {
        return rid;
    }
}
