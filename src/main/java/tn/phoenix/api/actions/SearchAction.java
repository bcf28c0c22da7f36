/*
 * Turns a criteria map and a page number into one search request, adding offset and limit from the
 * fixed page size.
 */
package tn.phoenix.api.actions;

import com.loopj.android.http.RequestParams;

import java.util.Map;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.UsersData;

/**
 * One page of users matching the search criteria (gender, startAge, endAge, online, onlyNew,
 * searchAll, location).
 */
public class SearchAction extends ServerAction<ServerResponse<UsersData>> {

    /**
     * Users per page; this value sets both the limit and the step between pages.
     */
    public static final int PAGE_USERS_COUNT = 20;

    private final Map<String, String> criteria;

    private final int page;

    public SearchAction(Map<String, String> criteria, int page) {
        this.criteria = criteria;
        this.page = page;
    }

    @Override
    public String getUrl() {
        return "/search/users";
    }

    @Override
    public void onRequestCreate(RequestParams params, ServerSession session) {
        for (Map.Entry<String, String> entry : criteria.entrySet()) {
            // Null criteria are skipped, so {"gender":"female","online":null} sends gender only.
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        // Page 0 asks for offset 0 and page 3 for offset 60, each with limit 20.
        params.put("offset", String.valueOf(page * PAGE_USERS_COUNT));
        params.put("limit", String.valueOf(PAGE_USERS_COUNT));
    }
}
