/*
 * Describes a chat room by its rid, which is the value JoinRoomAction and LeaveRoomAction take,
 * plus its title and user count.
 */
package tn.phoenix.api.data.chatrooms;

public class RoomInfo {

    private String rid;

    private String title;

    private int usersCount;

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public int getUsersCount() {
        return usersCount;
    }
}
