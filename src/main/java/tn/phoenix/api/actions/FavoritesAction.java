/*
 * Fetches the favourites list with no parameters, parsed as UsersData like search and the block
 * list.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.UsersData;

/**
 * The session user's favourite users, latest added first.
 */
public class FavoritesAction extends ServerAction<ServerResponse<UsersData>> {

    @Override
    public String getUrl() {
        return "/favorites/list";
    }
}
