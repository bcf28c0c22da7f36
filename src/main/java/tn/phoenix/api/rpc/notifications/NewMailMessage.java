package tn.phoenix.api.rpc.notifications;

import tn.phoenix.api.data.chat.MessageData;

/**
 * Socket message pushed to the recipient of a new mail, as their mail history gives it, with the sender.
 */
public class NewMailMessage extends MessageData {
}
