/*
 * Fetches one window of the mail exchanged with a user; the caller gives offset and limit as raw
 * counts.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.chat.MessagesData;

/**
 * Mails exchanged with one user: the limit newest ones after skipping offset, oldest first.
 */
public class MailHistoryAction extends ServerAction<ServerResponse<MessagesData>> {

    private final String userId;

    /**
     * Counts the newest mails to skip. Offset 0 with limit 20 gives the latest twenty and offset
     * 20 the twenty before them, each delivered oldest first.
     */
    private final int offset;

    private final int limit;

    public MailHistoryAction(String userId, int offset, int limit) {
        this.userId = userId;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public String getUrl() {
        return "/mail/history";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("userId", userId);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
    }

    /**
     * With getOffset, this lets the reply handler place the mails: offset 0 is the newest window
     * and anything else is an older one.
     */
    public String getUserId() {
        return userId;
    }

    public int getOffset() {
        return offset;
    }
}
