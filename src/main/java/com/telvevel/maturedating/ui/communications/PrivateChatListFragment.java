/*
 * Shows the list of private chats using this package's PrivateChatListAdapter, kept in the
 * inherited adapter field.
 */
package com.telvevel.maturedating.ui.communications;

import android.widget.BaseAdapter;

public class PrivateChatListFragment extends com.galbeto.sdk.ui.communications.PrivateChatListFragment {

    public static PrivateChatListFragment newInstance() {
        return new PrivateChatListFragment();
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new PrivateChatListAdapter(getActivity());
        return adapter;
    }

}
