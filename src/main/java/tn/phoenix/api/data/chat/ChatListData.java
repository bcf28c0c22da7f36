/*
 * Wraps the chat list; each Chat pairs the other user's Profile with a count of unread messages.
 */
package tn.phoenix.api.data.chat;

import java.util.List;

import tn.phoenix.api.data.Profile;

/**
 * The users the session user exchanged mails with, latest conversation first.
 */
public class ChatListData {

    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }

    public static class Chat {

        private Profile user;

        /**
         * Reads 0 both when nothing is unread and when the count is missing.
         */
        private int unread;

        public Profile getUser() {
            return user;
        }

        public int getUnread() {
            return unread;
        }
    }
}
