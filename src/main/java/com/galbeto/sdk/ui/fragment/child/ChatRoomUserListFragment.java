/*
 * Pages through the users of the current chat room, PAGE_SIZE at a time, into loadedUserList,
 * which the adapter shows directly. A page request goes out when a room is shown and again
 * whenever the last row is drawn. The loading flag allows only one request at a time, and
 * hasMoreUsers stops paging after a short page. Responses are matched on room id and offset, so
 * late answers for another room or an old offset are dropped. Listeners exist only between onStart
 * and onStop, and each start reloads the room named by the chat manager.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.ChatRoomUsersAction;
import tn.phoenix.api.data.Profile;
import tn.phoenix.api.rpc.chatrooms.JoinRoomAction;

/**
 * The users of the joined chat room (right drawer of the communications screen), loaded page by
 * page; a tap opens the user's profile.
 */
public class ChatRoomUserListFragment extends Fragment {

	/**
	 * A page shorter than this marks the end of the room's users.
	 */
	private static final int PAGE_SIZE = 30;

	/**
	 * Shared with the adapter by reference, so adding here and notifying is enough to update the
	 * list.
	 */
	protected List<User> loadedUserList = new ArrayList<User>();
	protected DatingApplication application;
	private UserChatListAdapter adapter;
	private String roomId;
	/**
	 * True from a request until its matching response.
	 */
	private boolean loading;
	/**
	 * False when there is no room, or when the last page came back short or failed.
	 */
	private boolean hasMoreUsers;

	public static ChatRoomUserListFragment newInstance() {
		return new ChatRoomUserListFragment();
	}

	public static class ViewHolder {
		public TextView author;
		public TextView location;
		public User user;
	}

	public class UserChatListAdapter extends BaseAdapter {

		protected LayoutInflater inflater;
		private final List<User> users;

		protected View.OnClickListener userClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's holder carries the user bound last, since rows are reused.
				User user = ((ViewHolder) v.getTag()).user;
				if (user != null) {
					application.getFragmentMediator().showUserProfile(user);
				}
			}
		};

		public UserChatListAdapter(Context context, List<User> users) {
			inflater = LayoutInflater.from(context);
			this.users = users;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.section_private_chat_list_front_view, parent, false);
				holder = new ViewHolder();
				holder.author = (TextView) convertView.findViewById(R.id.chat_item_screenname);
				holder.location = (TextView) convertView.findViewById(R.id.chat_item_location);
				convertView.setTag(holder);
				convertView.setOnClickListener(userClickListener);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			User user = users.get(position);
			holder.user = user;
			holder.author.setText(user.getVCard().getScreenName());
			holder.location.setText(user.getVCard().getCity());
			// Drawing the last row asks for the next page. loadMoreUsers ignores the call while a
			// request is out or when no more users exist.
			if (position == getCount() - 1) {
				loadMoreUsers();
			}
			return convertView;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_room_users, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (DatingApplication) getActivity().getApplication();
		adapter = createAdapter();
		ListView listView = (ListView) getView().findViewById(android.R.id.list);
		listView.setEmptyView(getView().findViewById(android.R.id.empty));
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		application.getNetworkManager().registerServerAction(this, ChatRoomUsersAction.class);
		application.getNetworkManager().registerRPCAction(this, JoinRoomAction.class);
		showRoom(application.getChatManager().getCurrentRoomId());
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getNetworkManager().unregisterServerActions(this);
		application.getNetworkManager().unregisterRPCActions(this);
	}

	protected UserChatListAdapter createAdapter() {
		return new UserChatListAdapter(getActivity(), loadedUserList);
	}

	private void showRoom(String rid) {
		roomId = rid;
		loadedUserList.clear();
		adapter.notifyDataSetChanged();
		// With no current room nothing is requested, and the list stays empty.
		hasMoreUsers = rid != null;
		// Reset so that a request still pending for the old room does not block the new room's
		// first page; the old reply is then dropped by the room check.
		loading = false;
		loadMoreUsers();
	}

	protected void loadMoreUsers() {
		if (hasMoreUsers && !loading) {
			loading = true;
			// The offset is the number already loaded; for example, after two full pages it asks
			// for 30 users starting at 60.
			application.getNetworkManager().requestChatRoomUsers(roomId, loadedUserList.size(), PAGE_SIZE);
		}
	}

	public void onServerAction(ChatRoomUsersAction action) {
		// Only the answer to the request in flight counts: the same room, and an offset equal to
		// the count loaded. After a room switch, the old room's reply is skipped.
		if (action.getRid().equals(roomId) && action.getOffset() == loadedUserList.size()) {
			loading = false;
			List<Profile> users = action.isSuccess() ? action.getResponse().getData().getUsers() : null;
			// A failure stops paging, and so does a page of fewer than 30 users, such as 12.
			hasMoreUsers = users != null && users.size() == PAGE_SIZE;
			if (users != null) {
				for (Profile profile : users) {
					loadedUserList.add(application.getUserManager().convertUser(profile));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void onRPCAction(JoinRoomAction action) {
		if (action.isSuccess()) {
			// Joining a room switches the list to it and clears the previous room's users.
			showRoom(action.getRid());
		}
	}
}
