/*
 * Fetches one window of a room's members, given as offset and limit, parsed as UsersData.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.UsersData;

public class ChatRoomUsersAction extends ServerAction<ServerResponse<UsersData>> {

    private final String rid;

    private final int offset;

    private final int limit;

    public ChatRoomUsersAction(String rid, int offset, int limit) {
        this.rid = rid;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public String getUrl() {
        return "/chatrooms/users";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        params.put("rid", rid);
        // Offset and limit are raw counts passed straight through, unlike SearchAction, which
        // multiplies a page number into an offset.
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
    }

    public String getRid() {
        return rid;
    }

    /**
     * Together with getRid, this lets a handler tell which room and which window a reply answers,
     * offset 0 being the first.
     */
    public int getOffset() {
        return offset;
    }
}
