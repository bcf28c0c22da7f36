/*
 * Fills the rows of the private chat list with the chat mate's avatar, an unread-message dot, a
 * "name, age" title and the mate's vCard description. The base adapter builds and binds each row,
 * calling createViewHolder, initViewHolder and the bind hooks. This subclass widens the holder
 * with two extra views and fills the description after the base getView returns. Every holder
 * handed back to these hooks is the local ViewHolder type, since createViewHolder makes only that
 * type, so the casts below hold.
 */
package com.telvevel.maturedating.ui.communications;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.communications.CommunicationsChat;
import com.telvevel.maturedating.R;

public class PrivateChatListAdapter extends com.galbeto.sdk.ui.communications.PrivateChatListAdapter {

    public PrivateChatListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getUpOfSelectedItemBg() {
        return R.drawable.bg_chatlist_item_normal_selector;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The tag is cast to the local ViewHolder, which is the type createViewHolder returns.
        ViewHolder holder = (ViewHolder) view.getTag();

        CommunicationsChat chat = (CommunicationsChat)getItem(position);
        // The chat id is used as the user id. If the user or the vCard is not found, the
        // description is cleared, so a recycled row shows none of another chat's.
        User sender = userManager.findUserById(chat.getChatId());
        if(sender != null && sender.getVCard() != null) {
            holder.description.setText(sender.getVCard().getDescription());
        } else {
            holder.description.setText(null);
        }

        return view;
    }

    @Override
    protected void bindUserPhoto(com.galbeto.sdk.ui.communications.PrivateChatListAdapter.ViewHolder holder, User chatMate) {
        ViewHolder localHolder = (ViewHolder) holder;
        localHolder.avatar.bindData(chatMate);
        // The dot shows only while hasUnreadMails is true for this mate, and it is set to GONE
        // otherwise so a recycled row drops it.
        localHolder.newMessageIndicator.setVisibility(hasUnreadMails(chatMate) ? View.VISIBLE : View.GONE);
        localHolder.avatar.showUserAttrs();
    }

    @Override
    protected void bindUserScreenName(com.galbeto.sdk.ui.communications.PrivateChatListAdapter.ViewHolder holder, User chatMate) {
        // The title joins screen name and age with a comma, so a screen name X with age 54 reads
        // "X, 54".
        holder.author.setText(String.format("%s, %s", chatMate.getVCard().getScreenName(), chatMate.getVCard().getAge()));
    }

    @Override
    protected com.galbeto.sdk.ui.communications.PrivateChatListAdapter.ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void initViewHolder(com.galbeto.sdk.ui.communications.PrivateChatListAdapter.ViewHolder holder, View convertView) {
        // avatar is inherited and is not set here, so the base setup runs first, before its
        // placeholder image is set.
        super.initViewHolder(holder, convertView);
        ViewHolder localHolder = (ViewHolder) holder;
        localHolder.avatar.setProgressImage(R.drawable.search_dummy_small);
        localHolder.newMessageIndicator = convertView.findViewById(R.id.chat_new_message_indicator);
        localHolder.description = (TextView) convertView.findViewById(R.id.chat_item_description);
    }

    /**
     * Adds the new-message dot and the description text to the base holder; initViewHolder fills
     * both fields.
     */
    private class ViewHolder extends com.galbeto.sdk.ui.communications.PrivateChatListAdapter.ViewHolder {
        View newMessageIndicator;
        TextView description;
    }

}
