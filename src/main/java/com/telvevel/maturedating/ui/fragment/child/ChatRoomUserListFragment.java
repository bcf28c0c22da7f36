/*
 * Customizes a chat room's user list by supplying its own adapter, which inflates a row holding
 * avatar, name with age, location and description for each user. The overridden createAdapter
 * hands the adapter the base fragment's loadedUserList with the host activity as context. Its
 * getView recycles rows through a ViewHolder kept as the view tag, and asks for more users when
 * the row ten from the end is drawn.
 */
package com.telvevel.maturedating.ui.fragment.child;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.widget.SquareUserPhotoSection;
import com.telvevel.maturedating.R;

import java.util.List;

public class ChatRoomUserListFragment extends com.galbeto.sdk.ui.fragment.child.ChatRoomUserListFragment {

	public static ChatRoomUserListFragment newInstance() {
		return new ChatRoomUserListFragment();
	}
	
	/**
	 * Adds the description text and square avatar widget to the base holder; getViewHolder fills
	 * them together with the inherited author and location fields.
	 */
	public class ViewHolder extends com.galbeto.sdk.ui.fragment.child.ChatRoomUserListFragment.ViewHolder{
		TextView description;
		SquareUserPhotoSection avatar;
	}
	
	private class UserChatListAdapter extends com.galbeto.sdk.ui.fragment.child.ChatRoomUserListFragment.UserChatListAdapter {


        public UserChatListAdapter(Context context, List<User> users) {
            super(context, users);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when there is no recycled view, so the holder tag and click
            // listener are attached once per row view and kept on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.section_private_chat_list_front_view, null);
                viewHolder = getViewHolder(convertView);
                convertView.setTag(viewHolder);
                convertView.setClickable(true);
                convertView.setOnClickListener(userClickListener);
            } else {
                // Recycled rows came through the branch above, so their tag is the ViewHolder set
                // there.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            User user = ((User) getItem(position));
            String nameFormat = "%s, %d";
            // A screen name "sunny" with age 52 renders as "sunny, 52".
            viewHolder.author.setText(String.format(nameFormat, user.getVCard().getScreenName(), user.getVCard().getAge()));
            viewHolder.avatar.bindData(user);
            viewHolder.location.setText(user.getVCard().getCity() + ", " +user.getVCard().getCountry());
            // Keeps the bound user on the holder, which is the row's tag, so code that only has
            // the row view can reach it.
            viewHolder.user = user;
            viewHolder.description.setText(user.getVCard().getDescription());
            // Request the next page shortly before the end of the list is reached
            if (position == getCount() - 10) {
                // With 50 users this fires when position 40 is drawn; with fewer than 10 users
                // getCount() - 10 is negative and it never fires.
                loadMoreUsers();
            }

            return convertView;
        }

        /**
         * Looks up each child view once per inflated row and sets the avatar's progress image to
         * the small search placeholder.
         */
        protected ViewHolder getViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.location = (TextView) convertView.findViewById(R.id.chat_item_location);
            viewHolder.author = (TextView) convertView.findViewById(R.id.chat_item_screenname);
            viewHolder.avatar = (SquareUserPhotoSection) convertView.findViewById(R.id.chat_item_avatar);
            viewHolder.avatar.setProgressImage(R.drawable.search_dummy_small);
            viewHolder.description = (TextView) convertView.findViewById(R.id.chat_item_description);
            return viewHolder;
        }
    }

    /**
     * Overrides the base factory so the list uses this adapter over the base's loadedUserList.
     */
    @Override
    protected UserChatListAdapter createAdapter() {
        return new UserChatListAdapter(getActivity(), loadedUserList);
    }

}
