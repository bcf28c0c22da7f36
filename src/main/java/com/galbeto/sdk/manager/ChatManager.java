/*
 * Tracks two things for the rest of the app: the total unread count from the last successful chat
 * list reply, and the chat rooms joined over RPC. The count changes only through ChatListAction
 * replies from NetworkManager, which this class registers for in its constructor. Rooms stay
 * joined until quitFromChatRooms leaves them all.
 */
package com.galbeto.sdk.manager;

import android.content.Context;

import com.galbeto.sdk.DatingApplication;

import java.util.LinkedHashSet;
import java.util.Set;

import tn.phoenix.api.actions.ChatListAction;
import tn.phoenix.api.data.chat.ChatListData;
import tn.phoenix.api.rpc.chatrooms.JoinRoomAction;
import tn.phoenix.api.rpc.chatrooms.LeaveRoomAction;

/**
 * The chat rooms the user is in and the count of unread private mails.
 */
public class ChatManager {

	private final DatingApplication application;
	/**
	 * Keeps insertion order and no duplicates, so rooms are left in the order they were joined and
	 * a room joined twice is left once.
	 */
	private final Set<String> joinedRooms = new LinkedHashSet<String>();
	private int unreadCount;
	private String currentRoomId;

	public ChatManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		application.getNetworkManager().registerServerAction(this, ChatListAction.class);
	}

	public void onServerAction(ChatListAction action) {
		// Example: chats with 2, 0 and 3 unread give an unreadCount of 5. A failed reply, or one
		// without a chat list, keeps the previous count.
		if (action.isSuccess() && action.getResponse().getData().getChats() != null) {
			int unread = 0;
			for (ChatListData.Chat chat : action.getResponse().getData().getChats()) {
				unread += chat.getUnread();
			}
			unreadCount = unread;
		}
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void joinRoom(String roomId) {
		// Joining a room that is already joined still sends another JoinRoomAction and makes that
		// room current.
		joinedRooms.add(roomId);
		currentRoomId = roomId;
		application.getNetworkManager().sendRPCAction(new JoinRoomAction(roomId));
	}

	public void quitFromChatRooms() {
		for (String roomId : joinedRooms) {
			application.getNetworkManager().sendRPCAction(new LeaveRoomAction(roomId));
		}
		// Cleared only after every leave action is sent, so rooms joined later start a fresh set.
		joinedRooms.clear();
		currentRoomId = null;
	}

	/**
	 * The room joined last; null when in none.
	 */
	public String getCurrentRoomId() {
		return currentRoomId;
	}
}
