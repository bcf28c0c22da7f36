package tn.phoenix.api.data.chatrooms;

public class RoomInfo {

    private String rid;

    public String getRid() {
        return rid;
    }
}
