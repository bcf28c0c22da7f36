/*
 * Identifies a conversation by its type and id and carries an unread count alongside. It is
 * parcelable so it can travel in bundles.
 */
package com.galbeto.sdk.ui.communications;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbeto.sdk.ui.fragment.CommunicationsFragment.ChatType;

/**
 * One conversation of the communications screen: a private chat (id = the chat mate's user id) or
 * a chat room (id = the room id).
 */
public class CommunicationsChat implements Parcelable {

	/**
	 * Stays PRIVATE when the no-argument constructor is used.
	 */
	private ChatType type = ChatType.PRIVATE;
	private String chatId;
	private int unreadCount;

	public CommunicationsChat() {
	}

	public CommunicationsChat(ChatType type, String chatId) {
		this.type = type;
		this.chatId = chatId;
	}

	public ChatType getType() {
		return type;
	}

	public void setType(ChatType type) {
		this.type = type;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CommunicationsChat)) {
			return false;
		}
		CommunicationsChat other = (CommunicationsChat) o;
		// The unread count is left out, so indexOf finds a conversation whatever its count;
		// hashCode uses the same two fields.
		return type == other.type && (chatId == null ? other.chatId == null : chatId.equals(other.chatId));
	}

	@Override
	public int hashCode() {
		return (chatId == null ? 0 : chatId.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes type, id and count in that order; the type must not be null here.
		dest.writeString(type.name());
		dest.writeString(chatId);
		dest.writeInt(unreadCount);
	}

	public static final Creator<CommunicationsChat> CREATOR = new Creator<CommunicationsChat>() {
		@Override
		public CommunicationsChat createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the type string is read before the id,
			// matching the write order.
			CommunicationsChat chat = new CommunicationsChat(ChatType.valueOf(in.readString()), in.readString());
			chat.unreadCount = in.readInt();
			return chat;
		}

		@Override
		public CommunicationsChat[] newArray(int size) {
			return new CommunicationsChat[size];
		}
	};
}
