/*
 * Shows the private conversations in a single-choice list and reports selection, first load and
 * new mail to a listener. Each successful chat list reply builds fresh conversation entries and
 * compares their unread counts with the previous ones. It then keeps a selected conversation the
 * server does not list yet, re-adds the additional user and refills the list. CommunicationsChat
 * equality by type and id is what lets indexOf and contains match entries across reloads.
 */
package com.galbeto.sdk.ui.communications;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.fragment.CommunicationsFragment.ChatType;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.ChatListAction;
import tn.phoenix.api.data.chat.ChatListData;

/**
 * The list of private conversations (one per chat mate, latest first), loaded from the server
 * each time the fragment starts.
 */
public class PrivateChatListFragment extends ListFragment {

	public interface CommunicationsChatClickListener {
		void onCommunicationsChatSelected(CommunicationsChat chat);

		void onChatListCreated();

		void onChatReceivedMessage(CommunicationsChat chat);
	}

	protected BaseAdapter adapter;
	protected DatingApplication application;
	private CommunicationsChatClickListener chatListener;
	private final List<CommunicationsChat> chats = new ArrayList<CommunicationsChat>();
	/**
	 * Stays set once given, so every reload puts this user's conversation back on top if the
	 * server does not list it.
	 */
	private User additionalUser;
	private CommunicationsChat selectedChat;
	/**
	 * False until the first reply, which keeps mails already unread at startup from raising
	 * new-mail callbacks.
	 */
	private boolean listCreated;

	public static PrivateChatListFragment newInstance() {
		return new PrivateChatListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (DatingApplication) getActivity().getApplication();
		adapter = createAdapter();
		// The adapter gets this fragment's own list, so later updates show after a notify; an
		// adapter of another type is not given the list here.
		if (adapter instanceof PrivateChatListAdapter) {
			((PrivateChatListAdapter) adapter).setChats(chats);
		}
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setListAdapter(adapter);
		showSelection();
	}

	@Override
	public void onStart() {
		super.onStart();
		application.getNetworkManager().registerServerAction(this, ChatListAction.class);
		application.getNetworkManager().requestChatList();
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getNetworkManager().unregisterServerActions(this);
	}

	protected BaseAdapter createAdapter() {
		return new PrivateChatListAdapter(getActivity());
	}

	public void onServerAction(ChatListAction action) {
		if (!action.isSuccess() || !isAdded()) {
			return;
		}
		List<CommunicationsChat> loaded = new ArrayList<CommunicationsChat>();
		List<ChatListData.Chat> data = action.getResponse().getData().getChats();
		if (data != null) {
			for (ChatListData.Chat item : data) {
				User user = application.getUserManager().convertUser(item.getUser());
				CommunicationsChat chat = new CommunicationsChat(ChatType.PRIVATE, user.getId());
				chat.setUnreadCount(item.getUnread());
				loaded.add(chat);
			}
		}
		for (CommunicationsChat chat : loaded) {
			int index = chats.indexOf(chat);
			// A new conversation counts when it has any unread mail, and a known one when its
			// count rose, for example from 2 to 3.
			boolean unreadGrew = index < 0 ? chat.getUnreadCount() > 0 : chats.get(index).getUnreadCount() < chat.getUnreadCount();
			if (listCreated && unreadGrew && chatListener != null) {
				chatListener.onChatReceivedMessage(chat);
			}
		}
		// Chats opened here but not yet on the server (no mail sent) stay on top.
		for (int i = chats.size() - 1; i >= 0; i--) {
			// Only the selected conversation survives when it is missing from the reply, so one
			// just opened with no mail yet stays listed.
			if (!loaded.contains(chats.get(i)) && chats.get(i).equals(selectedChat)) {
				loaded.add(0, chats.get(i));
			}
		}
		// The same list object is refilled, because the adapter holds a reference to it.
		chats.clear();
		chats.addAll(loaded);
		if (additionalUser != null) {
			// Runs after the refill, so the user is added at index 0 only when the reply did not
			// contain them.
			communicateWithUser(additionalUser);
		}
		adapter.notifyDataSetChanged();
		showSelection();
		if (!listCreated) {
			listCreated = true;
			if (chatListener != null) {
				chatListener.onChatListCreated();
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		CommunicationsChat chat = chats.get(position);
		// The count is cleared locally before the listener opens the conversation, so the marker
		// goes away at the next redraw.
		chat.setUnreadCount(0);
		if (chatListener != null) {
			chatListener.onCommunicationsChatSelected(chat);
		}
	}

	public void setChatListener(CommunicationsChatClickListener chatListener) {
		this.chatListener = chatListener;
	}

	/**
	 * A user to talk to who may have no conversation yet; added to the list once it is loaded.
	 */
	public void setAdditionalUser(User user) {
		additionalUser = user;
	}

	public CommunicationsChat communicateWithUser(User user) {
		if (application != null) {
			// Registers the user so the adapter can find them by id; skipped before
			// onActivityCreated has set the application.
			application.getUserManager().addUser(user);
		}
		CommunicationsChat chat = new CommunicationsChat(ChatType.PRIVATE, user.getId());
		int index = chats.indexOf(chat);
		if (index >= 0) {
			return chats.get(index);
		}
		chats.add(0, chat);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		return chat;
	}

	public void setChatSelected(CommunicationsChat chat) {
		selectedChat = chat;
		showSelection();
	}

	public void clearSelection() {
		selectedChat = null;
		if (getView() != null) {
			getListView().clearChoices();
			getListView().requestLayout();
		}
	}

	private void showSelection() {
		if (getView() == null || selectedChat == null) {
			return;
		}
		int position = chats.indexOf(selectedChat);
		if (position >= 0) {
			// Showing a conversation as selected also treats its mails as read locally.
			chats.get(position).setUnreadCount(0);
			getListView().setItemChecked(position, true);
		}
	}

	public int getChatsCount() {
		return chats.size();
	}

	public CommunicationsChat getChatByPosition(int position) {
		return chats.get(position);
	}
}
