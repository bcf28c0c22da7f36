/*
 * Sends one mail body to a user and gets the stored message back as MessageData.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.chat.MessageData;

public class SendMailAction extends ServerAction<ServerResponse<MessageData>> {

    private final String userId;

    private final String body;

    public SendMailAction(String userId, String body) {
        this.userId = userId;
        this.body = body;
    }

    @Override
    public String getUrl() {
        return "/mail/send";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("userId", userId);
        params.put("body", body);
    }

    /**
     * Lets the reply handler know which conversation the returned message belongs to.
     */
    public String getUserId() {
        return userId;
    }
}
