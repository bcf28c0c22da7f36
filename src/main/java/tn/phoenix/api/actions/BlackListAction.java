/*
 * Fetches the block list with no parameters, parsed as UsersData like the favourites and search
 * replies.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.UsersData;

/**
 * The users the session user has blocked.
 */
public class BlackListAction extends ServerAction<ServerResponse<UsersData>> {

    @Override
    public String getUrl() {
        return "/blacklist/list";
    }
}
