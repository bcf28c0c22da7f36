/*
 * Shows the mail history with one chat mate through the shared conversation screen. Every poll
 * fetches the first page at offset 0. Older pages are fetched at an offset equal to the number of
 * mails already shown, and that count also grows with sent and pushed mails, so later pages start
 * after them. The chat mate is kept across recreation through the saved state. Payment pages open
 * for composing when writing is forbidden and for reading a locked mail.
 */
package com.galbeto.sdk.ui.communications;

import android.os.Bundle;

import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.BaseMessage;
import com.galbeto.sdk.model.MailMessage;
import com.galbeto.sdk.model.User;

import java.util.Collections;

import tn.phoenix.api.actions.MailHistoryAction;
import tn.phoenix.api.actions.SendMailAction;
import tn.phoenix.api.data.chat.MessageData;
import tn.phoenix.api.data.chat.MessagesData;
import tn.phoenix.api.rpc.notifications.NewMailMessage;

/**
 * The conversation (mails) with one chat mate. Older mails load when the top of the list is
 * reached; an unpaid user who may not write gets the payment layer instead of the compose line.
 */
public class ActivePrivateChatFragment extends BaseActiveChatFragment {

	private static final int PAGE_SIZE = 20;
	private static final String STATE_CHAT_MATE = "chat_mate";

	private User chatMate;
	/**
	 * Mails added to the list so far, used as the offset of the next older page: 20 from the first
	 * page plus 1 sent gives offset 21.
	 */
	private int loadedMails;
	private boolean loadingOlder;
	/**
	 * Stays true until a page comes back shorter than PAGE_SIZE; polls at offset 0 only set it
	 * while nothing has been loaded yet.
	 */
	private boolean hasOlder = true;

	public static ActivePrivateChatFragment newInstance(User chatMate) {
		ActivePrivateChatFragment fragment = new ActivePrivateChatFragment();
		fragment.setChatMate(chatMate);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance sets the chat mate directly, which does not survive recreation, so it is
		// read back from the saved state instead.
		if (chatMate == null && savedInstanceState != null) {
			chatMate = savedInstanceState.getParcelable(STATE_CHAT_MATE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_CHAT_MATE, chatMate);
	}

	public void setChatMate(User chatMate) {
		this.chatMate = chatMate;
	}

	public User getChatMate() {
		return chatMate;
	}

	@Override
	protected void registerServerActions() {
		application.getNetworkManager().registerServerAction(this, MailHistoryAction.class, SendMailAction.class);
		application.getNetworkManager().registerRoomMessage(this, NewMailMessage.class);
	}

	@Override
	protected void requestNewMessages() {
		application.getNetworkManager().requestMailHistory(chatMate.getId(), 0, PAGE_SIZE);
	}

	@Override
	protected void requestOlderMessages() {
		// Skipped while an older page is pending, after a short page, and before the first page
		// has added anything.
		if (!loadingOlder && hasOlder && loadedMails > 0) {
			loadingOlder = true;
			application.getNetworkManager().requestMailHistory(chatMate.getId(), loadedMails, PAGE_SIZE);
		}
	}

	@Override
	protected void sendMessage(String text) {
		application.getNetworkManager().requestSendMail(chatMate.getId(), text);
	}

	public void onServerAction(MailHistoryAction action) {
		if (!chatMate.getId().equals(action.getUserId())) {
			return;
		}
		// Any non-zero offset marks an older page, since new-message polls always use offset 0.
		boolean older = action.getOffset() > 0;
		if (older) {
			loadingOlder = false;
		}
		if (action.isSuccess()) {
			MessagesData data = action.getResponse().getData();
			int received = data.getMessages() == null ? 0 : data.getMessages().size();
			if (older || loadedMails == 0) {
				// Uses the count received, not the count added: 20 received means another page may
				// exist, while 7 ends paging even if some of them were already shown.
				hasOlder = received == PAGE_SIZE;
			}
			loadedMails += addMessages(data.getMessages(), older);
		}
	}

	public void onServerAction(SendMailAction action) {
		if (chatMate.getId().equals(action.getUserId())) {
			MessageData sent = action.isSuccess() ? action.getResponse().getData() : null;
			// The size difference is 1 when the sent mail was added, and 0 on failure or when its
			// id is already shown.
			int before = messages.size();
			onMessageSent(action, sent);
			loadedMails += messages.size() - before;
		}
	}

	/**
	 * A mail pushed over the socket; one from the chat mate is shown at once.
	 */
	public void onRPCAction(NewMailMessage message) {
		if (chatMate.getId().equals(message.getFrom())) {
			loadedMails += addMessages(Collections.<MessageData>singletonList(message), false);
		}
	}

	@Override
	protected BaseMessage createMessage(MessageData data) {
		// Anything not from the chat mate is taken as the current user's own mail.
		User sender = chatMate.getId().equals(data.getFrom()) ? chatMate : application.getUserManager().getCurrentUser();
		return new MailMessage(sender, data.getBody(), data.getTime(), data.isCanBeRead());
	}

	@Override
	protected boolean isWritingForbidden() {
		return application.getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.MAIL_COMPOSE);
	}

	@Override
	protected void onPaymentClick() {
		application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.MAIL_COMPOSE);
	}

	@Override
	protected void onMessageClick(CommunicationsMessage message) {
		if (message != null && message.getMessage() instanceof MailMessage
				&& !((MailMessage) message.getMessage()).isCanBeRead()) {
			application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.MAIL_READ);
		}
	}
}
