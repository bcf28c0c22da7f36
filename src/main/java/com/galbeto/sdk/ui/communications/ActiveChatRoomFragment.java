/*
 * Fills the shared conversation screen with one room's messages. The room id travels in the
 * fragment arguments. The base class registers the room actions and starts polling in onStart, and
 * the room is joined after that. Each poll sends the newest message time seen so far, and replies
 * are matched to this room by id before anything is added. Send replies go through the base
 * class's onMessageSent.
 */
package com.galbeto.sdk.ui.communications;

import android.os.Bundle;

import com.galbeto.sdk.model.BaseMessage;
import com.galbeto.sdk.model.ChatMessage;
import com.galbeto.sdk.model.User;

import tn.phoenix.api.actions.ChatRoomMessagesAction;
import tn.phoenix.api.actions.ChatRoomSendAction;
import tn.phoenix.api.data.chat.MessageData;

/**
 * The conversation of a public chat room. The room is joined (socket RPC) when the fragment
 * starts; new messages are polled while it is started.
 */
public class ActiveChatRoomFragment extends BaseActiveChatFragment {

	private static final String ARG_ROOM_ID = "room_id";

	/**
	 * Newest message time seen in this room. It starts at 0 and is only raised in createMessage:
	 * for messages timed 100, 250 and 180 it ends at 250.
	 */
	private long lastMessageTime;

	public static ActiveChatRoomFragment newInstance(String roomId) {
		ActiveChatRoomFragment fragment = new ActiveChatRoomFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ROOM_ID, roomId);
		fragment.setArguments(args);
		return fragment;
	}

	public String getRoomId() {
		return getArguments() == null ? null : getArguments().getString(ARG_ROOM_ID);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after super.onStart has registered the room actions and posted the first poll.
		application.getChatManager().joinRoom(getRoomId());
	}

	@Override
	protected void registerServerActions() {
		application.getNetworkManager().registerServerAction(this, ChatRoomMessagesAction.class, ChatRoomSendAction.class);
	}

	@Override
	protected void requestNewMessages() {
		application.getNetworkManager().requestChatRoomMessages(getRoomId(), lastMessageTime);
	}

	@Override
	protected void requestOlderMessages() {
	}

	@Override
	protected void sendMessage(String text) {
		application.getNetworkManager().requestSendRoomMessage(getRoomId(), text);
	}

	public void onServerAction(ChatRoomMessagesAction action) {
		if (action.isSuccess() && getRoomId().equals(action.getRid())) {
			addMessages(action.getResponse().getData().getMessages(), false);
		}
	}

	public void onServerAction(ChatRoomSendAction action) {
		if (getRoomId().equals(action.getRid())) {
			onMessageSent(action, action.isSuccess() ? action.getResponse().getData() : null);
		}
	}

	@Override
	protected BaseMessage createMessage(MessageData data) {
		// Only called for ids not already shown, so a duplicate message never changes this time.
		lastMessageTime = Math.max(lastMessageTime, data.getTime());
		User sender = data.getSender() != null ? application.getUserManager().convertUser(data.getSender())
				: new User(data.getFrom());
		return new ChatMessage(sender, data.getBody(), data.getTime());
	}
}
