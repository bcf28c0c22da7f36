/*
 * Fetches a page of users who liked the own user, paged in the query string with MyLikesAction's
 * page size.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.MyLikesData;
import tn.phoenix.api.data.ServerResponse;

/**
 * Users who liked the own user, newest like first.
 */
public class WhoLikedMeAction extends ServerAction<ServerResponse<MyLikesData>> {

    private final int page;

    public WhoLikedMeAction(int page) {
        this.page = page;
    }

    @Override
    public String getUrl() {
        // Pages the same way as MatchesAction: the page times the page size is the offset, and the
        // page size is the limit.
        return "/userLikes/getWhoLikedMe?offset=" + page * MyLikesAction.PAGE_USERS_COUNT + "&limit=" + MyLikesAction.PAGE_USERS_COUNT;
    }

    public int getPage() {
        return page;
    }
}
