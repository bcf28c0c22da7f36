/*
 * Carries one message's id, sender id, text and time, plus a readable flag and, for room messages,
 * the sender's Profile.
 */
package tn.phoenix.api.data.chat;

import tn.phoenix.api.data.Profile;

/**
 * A private mail or a chat room message. sender is filled for room messages only.
 */
public class MessageData {

    private String id;

    private String from;

    private String body;

    private long time;

    /**
     * Starts true, so a message whose reply omits canBeRead counts as readable; only an explicit
     * false makes isCanBeRead() return false.
     */
    private boolean canBeRead = true;

    private Profile sender;

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getBody() {
        return body;
    }

    public long getTime() {
        return time;
    }

    public boolean isCanBeRead() {
        return canBeRead;
    }

    public Profile getSender() {
        return sender;
    }
}
