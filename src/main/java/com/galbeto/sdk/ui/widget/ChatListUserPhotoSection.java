/*
 * Chat-list avatar based on UserRoundedPhoto with its own layout, a transparent background, a
 * new-messages marker and an online indicator. bindData records whether the user changed before
 * the parent binds, and requestUserPhoto passes to the parent only when it did, so rebinding the
 * same user does not reload the photo.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;

public class ChatListUserPhotoSection extends UserRoundedPhoto {

    private ImageView newMarker;
    private boolean needRequestPhoto;

    protected ChatListUserPhotoSection() {
        super(null, null);
    }

    public ChatListUserPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultAttrsLayoutId() {
        return R.layout.section_chat_list_user_photo;
    }

    @Override
    protected int getDefaultBackgroundId() {
        return android.R.color.transparent;
    }

    @Override
    protected void init() {
        super.init();
        // The marker view must exist in section_chat_list_user_photo, or the visibility setters
        // fail.
        newMarker = (ImageView) findViewById(R.id.chat_counter);
    }

    public void setNewMarkerVisible(boolean visible) {
        // INVISIBLE keeps the marker's space in the layout, so the avatar does not shift.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        newMarker.setVisibility(visibility);
    }

    public void setOnlineStatus(boolean online) {
        int visibility = online ? View.VISIBLE : View.INVISIBLE;
        // onlineStatus is inherited from the parent section.
        onlineStatus.setVisibility(visibility);
    }

    @Override
    public void showUserAttrs() {
        if (user != null && user.getVCard() != null) {
            setOnlineStatus(user.getVCard().isOnline());
        }
    }

    /**
     * Hides online indicator
     */
    public void hideOnlineStatus() {
        setOnlineStatus(false);
    }

    /**
     * Hides new-messages-counter
     */
    public void hideCounter() {
        newMarker.setVisibility(INVISIBLE);
    }

    @Override
    public void bindData(User user, int desiredPhotoWidth, int desiredPhotoHeight) {
        // Compared against the user bound earlier, before super replaces it; a null user throws
        // here.
        needRequestPhoto = !user.equals(this.user);
        super.bindData(user, desiredPhotoWidth, desiredPhotoHeight);
    }

    @Override
    protected void requestUserPhoto() {
        if (needRequestPhoto) {
            super.requestUserPhoto();
        }
    }

}
