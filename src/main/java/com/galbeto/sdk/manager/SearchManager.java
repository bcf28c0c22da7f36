/*
 * Runs paged user searches through the network manager and collects the results. search resets all
 * state and requests page 0. loadNextPage asks for the following page only after a full reply with
 * nothing pending. onServerAction accepts only the reply to currentRequest, converts its profiles
 * into foundUsers and posts BusEventSearchResults.
 */
package com.galbeto.sdk.manager;

import android.content.Context;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventSearchResults;
import com.galbeto.sdk.model.SearchData;
import com.galbeto.sdk.model.User;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.data.Profile;

/**
 * The user search: the criteria of the running search, the users found so far (page by page) and
 * whether more pages exist. A reply to a cancelled or replaced request is dropped.
 */
public class SearchManager {

	private static final int MIN_AGE = 18;
	private static final int MAX_AGE = 79;

	private final DatingApplication application;
	private final List<User> foundUsers = new ArrayList<User>();
	private SearchData searchData;
	private SearchAction currentRequest;
	private int page;
	private boolean hasMorePages;

	public SearchManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		application.getNetworkManager().registerServerAction(this, SearchAction.class);
	}

	public int getMinAgeInRange() {
		return MIN_AGE;
	}

	public int getMaxAgeInRange() {
		return MAX_AGE;
	}

	/**
	 * Starts a new search from its first page.
	 */
	public void search(SearchData searchData) {
		this.searchData = searchData;
		foundUsers.clear();
		page = 0;
		hasMorePages = false;
		application.getTrackingManager().processSearch();
		currentRequest = application.getNetworkManager().requestSearch(searchData, page);
	}

	public void loadNextPage() {
		if (canLoadNextPage()) {
			// A pre-increment: after page 0 the next request is for page 1.
			currentRequest = application.getNetworkManager().requestSearch(searchData, ++page);
		}
	}

	public boolean canLoadNextPage() {
		return hasMorePages && currentRequest == null;
	}

	public void cancelSearchRequests() {
		// With the reference cleared, the pending reply no longer matches and is dropped, and
		// canLoadNextPage may turn true again.
		currentRequest = null;
	}

	public List<User> getFoundUsers() {
		return foundUsers;
	}

	public void onServerAction(SearchAction action) {
		if (action != currentRequest) {
			return;
		}
		currentRequest = null;
		if (action.isSuccess() && action.getResponse().getData().getUsers() != null) {
			List<Profile> users = action.getResponse().getData().getUsers();
			for (Profile profile : users) {
				foundUsers.add(application.getUserManager().convertUser(profile));
			}
			// Exactly PAGE_USERS_COUNT users means more may follow. If the last page happens to be
			// exactly full, one more request comes back short and ends paging.
			hasMorePages = users.size() == SearchAction.PAGE_USERS_COUNT;
		} else {
			// A failed or user-less reply stops paging, yet listeners are still told.
			hasMorePages = false;
		}
		application.getEventBus().post(new BusEventSearchResults());
	}
}
