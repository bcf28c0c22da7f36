/*
 * Supplies the chat screen's child fragments: the private chat list, an active private chat, the
 * room user list and the room list. The room list is looked up under the tag that makeFragmentName
 * gives for the pager and position 1, so one that already exists is used again. A new one is made
 * only when no fragment has that tag.
 */
package com.telvevel.maturedating.ui.fragment;

import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.communications.ChatRoomListFragment;
import com.galbeto.sdk.ui.communications.PrivateChatListFragment;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.communications.ActivePrivateChatFragment;
import com.telvevel.maturedating.ui.fragment.child.ChatRoomUserListFragment;

public class CommunicationsFragment extends com.galbeto.sdk.ui.fragment.CommunicationsFragment {

    @Override
    protected PrivateChatListFragment createPrivateChatsFragment() {
        return com.telvevel.maturedating.ui.communications.PrivateChatListFragment.newInstance();
    }

    @Override
    protected ChatRoomListFragment getChatRoomsFragment() {
        ChatRoomListFragment fragment = (ChatRoomListFragment) getChildFragmentManager().findFragmentByTag(
                makeFragmentName(R.id.pager, 1));

        if (fragment == null) {
            fragment = ChatRoomListFragment.newInstance();
        }

        // The listener is set on a found fragment as well as a new one, so a fragment that already
        // exists reports to this screen again.
        fragment.setChatRoomListener(this);

        return fragment;
    }

    @Override
    protected ActivePrivateChatFragment createActiveChatFragment(User chatMate) {
        return ActivePrivateChatFragment.newInstance(chatMate);
    }

    @Override
    protected ChatRoomUserListFragment getChatRoomUserListFragment() {
        return ChatRoomUserListFragment.newInstance();
    }

}
