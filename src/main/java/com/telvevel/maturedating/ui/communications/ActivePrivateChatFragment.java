/*
 * Shows one private chat with date header rows by wrapping the base chat adapter in a
 * SimpleSectionAdapter whose titles come from SectionizedCommunicationChat. The list view, change
 * notices and item lookups all go through that wrapper, so list positions count header rows too.
 * chatAdapter is assigned only in createAdapter, so that must run before the other overrides use
 * it.
 */
package com.telvevel.maturedating.ui.communications;

import android.widget.BaseAdapter;

import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.adapter.SimpleSectionAdapter;
import com.galbeto.sdk.ui.communications.ActiveChatAdapter;
import com.galbeto.sdk.ui.communications.CommunicationsMessage;
import com.telvevel.maturedating.R;

public class ActivePrivateChatFragment extends com.galbeto.sdk.ui.communications.ActivePrivateChatFragment {

    private SimpleSectionAdapter chatAdapter;

    public static ActivePrivateChatFragment newInstance(User chatMate) {
        ActivePrivateChatFragment fragment = new ActivePrivateChatFragment();
        fragment.setChatMate(chatMate);
        return fragment;
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = (ActiveChatAdapter) super.createAdapter();
        chatAdapter = new SimpleSectionAdapter<>(getActivity(), adapter, R.layout.message_date,
                R.id.message_date, new SectionizedCommunicationChat());

        // Returns the inner adapter, kept in the inherited adapter field, while the wrapper built
        // above is what the list shows.
        return adapter;
    }

    @Override
    protected void setListViewAdapter(BaseAdapter animatedAdapter) {
        // The passed adapter is ignored so the list gets the wrapper and its date headers.
        getListView().setAdapter(chatAdapter);
    }

    @Override
    protected void notifyAdapterDataSetChanged() {
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    protected CommunicationsMessage getItemByPosition(int position) {
        return (CommunicationsMessage) chatAdapter.getItem(position);
    }

    @Override
    protected void showPaymentLayer() {
        super.showPaymentLayer();
        // The list stops stacking from the bottom while the payment layer is up, and
        // hidePaymentLayer turns it back on.
        getListView().setStackFromBottom(false);
    }

    @Override
    protected void hidePaymentLayer() {
        super.hidePaymentLayer();
        getListView().setStackFromBottom(true);
    }

}
