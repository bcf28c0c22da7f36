/*
 * Keeps the list of users from MatchesAction replies and the subset newer than the last time the
 * user saw them. The constructor registers it with the network manager, which calls onServerAction
 * with each reply. setAllMatchesRead moves the seen mark and empties the unread list.
 */
package com.galbeto.sdk.manager;

import android.content.Context;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;
import com.galbeto.sdk.events.BusEventMatchesRefreshed;
import com.galbeto.sdk.model.MyLikedUser;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.MatchesAction;

/**
 * The users who liked the user back; the ones not seen yet are unread.
 */
public class MatchesManager {

	private final DatingApplication application;
	private final List<MyLikedUser> matches = new ArrayList<MyLikedUser>();
	private final List<MyLikedUser> unreadMatches = new ArrayList<MyLikedUser>();
	/**
	 * Milliseconds of the first match when setAllMatchesRead last ran. It is zero until then, so
	 * at first every match counts as unread.
	 */
	private long lastSeenTime;

	public MatchesManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		application.getNetworkManager().registerServerAction(this, MatchesAction.class);
	}

	public void onServerAction(MatchesAction action) {
		application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());
		if (action.isSuccess() && action.getResponse().getData().getUsers() != null) {
			// Page 0 replaces the list and later pages append to it.
			if (action.getPage() == 0) {
				matches.clear();
			}
			matches.addAll(application.getUserManager().convertMyLikedUsers(action.getResponse().getData().getUsers()));
			// The unread subset is rebuilt from the whole list after every reply.
			unreadMatches.clear();
			for (MyLikedUser match : matches) {
				// The test is strictly greater, so a match with exactly the seen time stays read.
				// Example: with lastSeenTime 1000 and matches at 1200 and 1000, only one is
				// unread.
				if (match.getTime().getTime() > lastSeenTime) {
					unreadMatches.add(match);
				}
			}
			application.getEventBus().post(new BusEventMatchesRefreshed());
		}
	}

	public List<MyLikedUser> getMatches() {
		return matches;
	}

	public List<MyLikedUser> getUnreadMatches() {
		return unreadMatches;
	}

	public void setAllMatchesRead() {
		if (!matches.isEmpty()) {
			lastSeenTime = matches.get(0).getTime().getTime();
		}
		unreadMatches.clear();
		application.getEventBus().post(new BusEventMatchesRefreshed());
	}
}
