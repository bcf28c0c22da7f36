/*
 * Shared conversation screen that subclasses feed with one kind of message. onActivityCreated
 * wires the list, the compose line and the payment layer. onStart registers the subclass's server
 * actions and starts a poll that calls requestNewMessages at once and then every 10 seconds;
 * onStop cancels the poll and unregisters. Replies from every source go through addMessages, which
 * drops ids already shown and turns each new MessageData into a row through the subclass's
 * createMessage.
 */
package com.galbeto.sdk.ui.communications;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.listener.LoadMoreListener;
import com.galbeto.sdk.model.BaseMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.data.chat.MessageData;

/**
 * An open conversation: the message list, the compose line and the payment layer that replaces
 * the compose line when the user may not write. New messages are polled while started.
 */
public abstract class BaseActiveChatFragment extends ListFragment {

	private static final int POLL_INTERVAL_MS = 10000;

	protected ActiveChatAdapter adapter;
	protected DatingApplication application;
	/**
	 * Rows in display order, oldest at index 0, kept in step with messageIds by addMessages.
	 */
	protected final List<CommunicationsMessage> messages = new ArrayList<CommunicationsMessage>();
	/**
	 * Ids of every message already shown, used to drop duplicates when polls return the same page
	 * again.
	 */
	private final Set<String> messageIds = new HashSet<String>();
	protected EditText messageInput;
	private View composeLayout;
	private View paymentLayer;
	private final Handler handler = new Handler();

	/**
	 * Reposts itself after each run, so the single post in onStart keeps polling until onStop
	 * removes it.
	 */
	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			requestNewMessages();
			handler.postDelayed(this, POLL_INTERVAL_MS);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_active_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (DatingApplication) getActivity().getApplication();
		messageInput = (EditText) getView().findViewById(R.id.chat_message_input);
		composeLayout = getView().findViewById(R.id.chat_compose_layout);
		paymentLayer = getView().findViewById(R.id.chat_payment_layer);
		getView().findViewById(R.id.chat_send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = messageInput.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					sendMessage(text);
				}
			}
		});
		getView().findViewById(R.id.chat_payment_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPaymentClick();
			}
		});
		// createAdapter is what assigns the adapter field used below, so it must run first, and an
		// override has to keep assigning that field.
		BaseAdapter listAdapter = createAdapter();
		adapter.setData(messages);
		adapter.setOnMessageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMessageClick((CommunicationsMessage) v.getTag());
			}
		});
		adapter.setLoadMoreMessagesListener(new LoadMoreListener() {
			@Override
			public void loadMore() {
				requestOlderMessages();
			}
		});
		setListViewAdapter(listAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		registerServerActions();
		handler.post(pollRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the layer follows changes made while the screen was away.
		if (isWritingForbidden()) {
			showPaymentLayer();
		} else {
			hidePaymentLayer();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(pollRunnable);
		application.getNetworkManager().unregisterServerActions(this);
		application.getNetworkManager().unregisterRoomMessages(this);
	}

	protected BaseAdapter createAdapter() {
		adapter = new ActiveChatAdapter(getActivity());
		return adapter;
	}

	protected void setListViewAdapter(BaseAdapter listAdapter) {
		getListView().setAdapter(listAdapter);
	}

	protected void notifyAdapterDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	protected CommunicationsMessage getItemByPosition(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		onMessageClick(getItemByPosition(position));
	}

	protected void onMessageClick(CommunicationsMessage message) {
	}

	protected void showPaymentLayer() {
		paymentLayer.setVisibility(View.VISIBLE);
		composeLayout.setVisibility(View.GONE);
	}

	protected void hidePaymentLayer() {
		paymentLayer.setVisibility(View.GONE);
		composeLayout.setVisibility(View.VISIBLE);
	}

	protected boolean isWritingForbidden() {
		return false;
	}

	protected void onPaymentClick() {
	}

	/**
	 * Adds the messages not shown yet, at the top (older ones) or at the bottom; returns how many
	 * were added.
	 */
	protected int addMessages(List<MessageData> received, boolean older) {
		List<CommunicationsMessage> added = new ArrayList<CommunicationsMessage>();
		if (received != null) {
			for (MessageData data : received) {
				// Set.add returns false for an id already present, so a page fetched twice adds
				// nothing: 3 received with 1 already known adds 2.
				if (messageIds.add(data.getId())) {
					added.add(new CommunicationsMessage(createMessage(data)));
				}
			}
		}
		// Older pages are inserted at index 0 in their own order; everything else is appended.
		messages.addAll(older ? 0 : messages.size(), added);
		// The list view is only touched when something was added and the view still exists.
		if (!added.isEmpty() && getView() != null) {
			notifyAdapterDataSetChanged();
			if (!older) {
				// Only new messages scroll the list to its last row; loading older ones leaves the
				// scroll position alone.
				getListView().setSelection(getListView().getCount() - 1);
			}
		}
		return added.size();
	}

	/**
	 * Handles a send reply: on success the message is shown and the compose line cleared, otherwise
	 * the server's error is shown.
	 */
	protected void onMessageSent(ServerAction<?> action, MessageData sent) {
		// A successful reply that carries no message data takes the error branch.
		if (action.isSuccess() && sent != null) {
			messageInput.setText("");
			List<MessageData> list = new ArrayList<MessageData>();
			list.add(sent);
			addMessages(list, false);
		} else if (getActivity() != null) {
			// Skipped once the fragment has no activity, since the toast needs one.
			Toast.makeText(getActivity(), action.getResponse().getMeta().getError(), Toast.LENGTH_LONG).show();
		}
	}

	protected abstract BaseMessage createMessage(MessageData data);

	protected abstract void registerServerActions();

	protected abstract void requestNewMessages();

	protected abstract void requestOlderMessages();

	protected abstract void sendMessage(String text);
}
