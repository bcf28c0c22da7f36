/*
 * Sends a flirtcast to /flirtcast/send. The message text and id, plus a type marker when the send
 * comes from activities, are packed into a JSON object and put as the single string parameter
 * data.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.FlirtCastData;
import tn.phoenix.api.data.ServerResponse;

public class SendFlirtcastAction extends ServerAction<ServerResponse<FlirtCastData>> {

    /**
     * Value of the type key; the key is omitted entirely when isFromActivities is false.
     */
    private static String TYPE_FROM_ACTIVITIES = "byActivities";

    private String message;

    private int messageId;

    private boolean isFromActivities;

    public SendFlirtcastAction(String message, int messageId, boolean isFromActivities) {
        this.message = message;
        this.messageId = messageId;
        this.isFromActivities = isFromActivities;
    }

    @Override
    public String getUrl() {
        return "/flirtcast/send";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        JSONObject body = new JSONObject();
        try {
            body.put("message", message);
            body.put("messageId", messageId);
            if (isFromActivities) {
                body.put("type", TYPE_FROM_ACTIVITIES);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        params.put("data", body.toString());
    }
}
