/*
 * Wraps a list of MessageData entries, kept in the order received.
 */
package tn.phoenix.api.data.chat;

import java.util.List;

public class MessagesData {

    private List<MessageData> messages;

    public List<MessageData> getMessages() {
        return messages;
    }
}
