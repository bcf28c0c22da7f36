/*
 * Server action that fetches one page of users you liked, turning a zero-based page index into
 * offset and limit query parameters.
 */
package tn.phoenix.api.actions;

import tn.phoenix.api.data.MyLikesData;
import tn.phoenix.api.data.ServerResponse;

public class MyLikesAction extends ServerAction<ServerResponse<MyLikesData>> {

    public final static int PAGE_USERS_COUNT = 16;

    private int page;

    public MyLikesAction(int page) {
        this.page = page;
    }

    @Override
    public String getUrl() {
        // Page 2 gives offset 32 and limit 16.
        int offset = page * PAGE_USERS_COUNT;
        int limit = PAGE_USERS_COUNT;
        return "/userLikes/getUsersYouLiked?offset=" + offset + "&limit=" + limit;
    }

    public int getPage() {
        return page;
    }

}
