/*
 * Fetches a page of matches by turning the page number into offset and limit in the query string.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.MyLikesData;
import tn.phoenix.api.data.ServerResponse;

/**
 * Users who liked the own user back (mutual likes), newest first.
 */
public class MatchesAction extends ServerAction<ServerResponse<MyLikesData>> {

    private final int page;

    public MatchesAction(int page) {
        this.page = page;
    }

    @Override
    public String getUrl() {
        // The page size comes from MyLikesAction, so page 2 starts at twice that size;
        // WhoLikedMeAction pages the same way.
        return "/userLikes/getMatches?offset=" + page * MyLikesAction.PAGE_USERS_COUNT + "&limit=" + MyLikesAction.PAGE_USERS_COUNT;
    }

    public int getPage() {
        return page;
    }
}
