/*
 * Row of profile badges for a user: init inflates the badge layout and caches its five badge
 * views, and bindData shows or hides each badge from a matching VCard flag. bindData relies on the
 * views cached by init, so init must run before any binding.
 */
package com.telvevel.maturedating.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.telvevel.maturedating.R;

public class UserProfileBadges extends com.galbeto.sdk.ui.widget.UserProfileBadges {

	private View badgeNew;
	private View badgePopular;
	private View badgeFreeChat;
	private View badgeGold;
    private View badgeTrusted;

	public UserProfileBadges(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserProfileBadges(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context) {
		inflate(context, R.layout.user_profile_badges, this);
        badgeNew = findViewById(R.id.user_badge_new);
        badgePopular = findViewById(R.id.user_badge_popular);
        badgeFreeChat = findViewById(R.id.user_badge_free_chat);
        badgeGold = findViewById(R.id.user_badge_gold);
        badgeTrusted = findViewById(R.id.user_badge_trusted);
	}
	
	@Override
	public void bindData(User user) {
		// A missing user or vCard hides the whole row instead of individual badges.
		if (user == null || user.getVCard() == null) {
			setVisibility(View.GONE);
			return;
		}
		
		VCard vcard = user.getVCard();
		
		// Flags map to badges as: free to communicate to free chat, hot to popular, new to new,
		// VIP in search to gold, and trusted to trusted.
		if (vcard.isFreeToCommunicate()) {
            badgeFreeChat.setVisibility(View.VISIBLE);
        }
        else {
            badgeFreeChat.setVisibility(View.GONE);
        }
		
		if (vcard.isHot()) {
            badgePopular.setVisibility(View.VISIBLE);
        }
        else {
            badgePopular.setVisibility(View.GONE);
        }
		
		if (vcard.isNew()) {
            badgeNew.setVisibility(View.VISIBLE);
        }
        else {
            badgeNew.setVisibility(View.GONE);
        }
		
		if (vcard.isVipInSearch()) {
            badgeGold.setVisibility(View.VISIBLE);
        }
        else {
            badgeGold.setVisibility(View.GONE);
        }

        if (vcard.isTrusted()) {
            badgeTrusted.setVisibility(View.VISIBLE);
        }
        else {
            badgeTrusted.setVisibility(View.GONE);
        }

        // The row is shown last, so a row hidden by an earlier empty bind appears again.
        setVisibility(View.VISIBLE);
	}

}
