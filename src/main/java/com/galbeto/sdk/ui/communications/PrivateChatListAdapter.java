/*
 * Binds conversations to rows showing the chat mate's photo, name and an unread marker. Each row
 * looks up its user in the UserManager by the conversation id. Subclasses can change the row
 * background, the holder or the binding through the protected hooks.
 */
package com.galbeto.sdk.ui.communications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.widget.ChatListUserPhotoSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the private chat list: the chat mate's photo and name. The selected row is shown by the
 * list's checked (activated) state through the row background selector.
 */
public class PrivateChatListAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected UserManager userManager;
	private List<CommunicationsChat> chats = new ArrayList<CommunicationsChat>();

	public static class ViewHolder {
		public ChatListUserPhotoSection avatar;
		public TextView author;
	}

	public PrivateChatListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		userManager = ((DatingApplication) context.getApplicationContext()).getUserManager();
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes by its owner show up after
	 * a notify.
	 */
	public void setChats(List<CommunicationsChat> chats) {
		this.chats = chats;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_private_chat, parent, false);
			holder = createViewHolder();
			initViewHolder(holder, convertView);
			convertView.setTag(holder);
			// The background is set only when a row is inflated; recycled rows keep the one they
			// already have.
			convertView.setBackgroundResource(getUpOfSelectedItemBg());
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunicationsChat chat = (CommunicationsChat) getItem(position);
		User chatMate = userManager.findUserById(chat.getChatId());
		// A user missing from the UserManager, or one without a VCard, gets an empty name.
		if (chatMate != null && chatMate.getVCard() != null) {
			bindUserPhoto(holder, chatMate);
			bindUserScreenName(holder, chatMate);
		} else {
			holder.author.setText("");
		}
		return convertView;
	}

	protected int getUpOfSelectedItemBg() {
		return R.drawable.bg_chatlist_item_normal_selector;
	}

	/**
	 * Scans the conversations for the user's id and lets the first match decide: an unread count
	 * of 2 shows the marker, and 0 hides it.
	 */
	protected boolean hasUnreadMails(User user) {
		for (CommunicationsChat chat : chats) {
			if (chat.getChatId().equals(user.getId())) {
				return chat.getUnreadCount() > 0;
			}
		}
		return false;
	}

	protected void bindUserPhoto(ViewHolder holder, User chatMate) {
		holder.avatar.bindData(chatMate);
		holder.avatar.showUserAttrs();
		holder.avatar.setNewMarkerVisible(hasUnreadMails(chatMate));
	}

	protected void bindUserScreenName(ViewHolder holder, User chatMate) {
		holder.author.setText(chatMate.getVCard().getScreenName());
	}

	/**
	 * Hook for subclasses that need a holder with more views; initViewHolder fills the holder
	 * right after it is created.
	 */
	protected ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	protected void initViewHolder(ViewHolder holder, View convertView) {
		holder.avatar = (ChatListUserPhotoSection) convertView.findViewById(R.id.chat_item_avatar);
		holder.author = (TextView) convertView.findViewById(R.id.chat_item_screenname);
	}
}
