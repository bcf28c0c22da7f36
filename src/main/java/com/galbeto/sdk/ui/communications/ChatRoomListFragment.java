/*
 * Lists the public chat rooms in a single-choice list. onStart registers for the room list reply
 * and requests it. Each successful reply replaces the whole list, reapplies the selected room and
 * tells the listener. The selection is kept as a room id, so it can be set before the list arrives
 * and is checked once a matching row exists.
 */
package com.galbeto.sdk.ui.communications;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.ChatRoomListAction;
import tn.phoenix.api.data.chatrooms.RoomInfo;

/**
 * The public chat rooms, loaded from the server each time the fragment starts.
 */
public class ChatRoomListFragment extends ListFragment {

	public interface ChatRoomListFragmentListener {
		void onChatRoomSelected(RoomInfo info);

		void onChatRoomsListReceived();
	}

	private ChatRoomListFragmentListener chatRoomListener;
	/**
	 * Backing list of the adapter, refilled in place on each reply.
	 */
	private final List<RoomInfo> rooms = new ArrayList<RoomInfo>();
	private ArrayAdapter<RoomInfo> adapter;
	private DatingApplication application;
	/**
	 * Room id to show as checked; null means no room is checked.
	 */
	private String selectedRoomId;

	public static ChatRoomListFragment newInstance() {
		return new ChatRoomListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (DatingApplication) getActivity().getApplication();
		adapter = new ArrayAdapter<RoomInfo>(getActivity(), R.layout.list_item_chat_room, rooms) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.list_item_chat_room, parent, false);
				// The count both chooses the plural form and fills the text, so 1 user picks the
				// singular wording.
				RoomInfo room = getItem(position);
				((TextView) view.findViewById(R.id.chat_room_title)).setText(room.getTitle());
				((TextView) view.findViewById(R.id.chat_room_users)).setText(
						getResources().getQuantityString(R.plurals.chat_room_users, room.getUsersCount(), room.getUsersCount()));
				return view;
			}
		};
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setListAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		application.getNetworkManager().registerServerAction(this, ChatRoomListAction.class);
		application.getNetworkManager().requestChatRooms();
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getNetworkManager().unregisterServerActions(this);
	}

	public void onServerAction(ChatRoomListAction action) {
		// Replies that arrive after the fragment is detached are ignored.
		if (!action.isSuccess() || !isAdded()) {
			return;
		}
		// Cleared even when the reply has no rooms, so a null or empty room list empties the
		// screen.
		rooms.clear();
		if (action.getResponse().getData().getRooms() != null) {
			rooms.addAll(action.getResponse().getData().getRooms());
		}
		adapter.notifyDataSetChanged();
		// Positions may have moved, so the check mark is found again by room id.
		showSelection();
		if (chatRoomListener != null) {
			chatRoomListener.onChatRoomsListReceived();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (chatRoomListener != null) {
			chatRoomListener.onChatRoomSelected(rooms.get(position));
		}
	}

	public void setChatRoomListener(ChatRoomListFragmentListener chatRoomListener) {
		this.chatRoomListener = chatRoomListener;
	}

	public void setChatSelected(String roomId) {
		selectedRoomId = roomId;
		showSelection();
	}

	public void clearSelection() {
		selectedRoomId = null;
		// clearChoices does not redraw the rows by itself, so a layout pass is requested to drop
		// the visible check mark.
		if (getView() != null) {
			getListView().clearChoices();
			getListView().requestLayout();
		}
	}

	private void showSelection() {
		if (getView() == null || selectedRoomId == null) {
			return;
		}
		// Every row with the matching id is checked; under single choice the last match wins.
		for (int i = 0; i < rooms.size(); i++) {
			if (selectedRoomId.equals(rooms.get(i).getRid())) {
				getListView().setItemChecked(i, true);
			}
		}
	}
}
