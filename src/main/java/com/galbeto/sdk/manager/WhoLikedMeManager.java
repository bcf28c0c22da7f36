/*
 * Holds the users who liked the current user, filled from WhoLikedMeAction replies, plus the
 * subset newer than the last read mark. Page 0 replaces the list and later pages append. The
 * unread subset is rebuilt from the whole list after each successful reply. Listeners get
 * BusEventWhoLikedMeRefreshed whether or not the reply succeeded.
 */
package com.galbeto.sdk.manager;

import android.content.Context;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventWhoLikedMeRefreshed;
import com.galbeto.sdk.model.MyLikedUser;
import com.galbeto.sdk.model.WhoLikedMeUser;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.WhoLikedMeAction;

/**
 * The users who liked the user, page by page; the ones not seen yet are unread.
 */
public class WhoLikedMeManager {

	private final DatingApplication application;
	private final List<WhoLikedMeUser> users = new ArrayList<WhoLikedMeUser>();
	private final List<WhoLikedMeUser> unreadUsers = new ArrayList<WhoLikedMeUser>();
	/**
	 * A mark kept in memory only. It starts at 0, so every entry is unread until
	 * setAllWhoLikedMeRead runs.
	 */
	private long lastSeenTime;

	public WhoLikedMeManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		application.getNetworkManager().registerServerAction(this, WhoLikedMeAction.class);
	}

	public void onServerAction(WhoLikedMeAction action) {
		if (action.isSuccess() && action.getResponse().getData().getUsers() != null) {
			if (action.getPage() == 0) {
				users.clear();
			}
			List<MyLikedUser> received = application.getUserManager().convertMyLikedUsers(action.getResponse().getData().getUsers());
			for (MyLikedUser likedUser : received) {
				users.add(new WhoLikedMeUser(likedUser.getUser(), likedUser.getTime()));
			}
			unreadUsers.clear();
			for (WhoLikedMeUser user : users) {
				// Strictly later: an entry at exactly the mark counts as read.
				if (user.getTime().getTime() > lastSeenTime) {
					unreadUsers.add(user);
				}
			}
		}
		application.getEventBus().post(new BusEventWhoLikedMeRefreshed());
	}

	public List<WhoLikedMeUser> getUsers() {
		return users;
	}

	public List<WhoLikedMeUser> getUnreadWhoLikedMe() {
		return unreadUsers;
	}

	public void setAllWhoLikedMeRead() {
		if (!users.isEmpty()) {
			// The first entry's time becomes the mark, and the next reply recomputes unread
			// against it.
			lastSeenTime = users.get(0).getTime().getTime();
		}
		unreadUsers.clear();
		application.getEventBus().post(new BusEventWhoLikedMeRefreshed());
	}
}
