/*
 * Three action buttons for one user row. bindData stores the user and sets the favourite button's
 * selected state and the wink button's enabled state from the VCard. Each click first updates the
 * VCard, then sends the request through the network manager, updates the button, and reports the
 * click when a tracking category is set. Subclasses may swap the layout through inflateLayout and
 * restyle through the protected state methods. The layout must contain all three button ids.
 */
package com.galbeto.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;

/**
 * Favourite, wink and chat buttons of a user row. Favourite toggles, a wink is sent once, chat
 * opens the private chat with the user.
 */
public class SearchListUserActionsSection extends LinearLayout {

	protected Context context;
	protected View favoriteButton;
	protected View winkButton;
	protected View chatButton;
	protected User user;
	protected GATracking.Category category;
	protected DatingApplication application;

	public SearchListUserActionsSection(Context context) {
		super(context);
		init();
	}

	public SearchListUserActionsSection(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchListUserActionsSection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		context = getContext();
		application = (DatingApplication) context.getApplicationContext();
		inflateLayout();
		favoriteButton = findViewById(R.id.user_action_favorite);
		winkButton = findViewById(R.id.user_action_wink);
		chatButton = findViewById(R.id.user_action_chat);
		// The listener fields are initialised before the constructor body calls init, so they are
		// already set here.
		favoriteButton.setOnClickListener(favoriteClickListener);
		winkButton.setOnClickListener(winkClickListener);
		chatButton.setOnClickListener(chatClickListener);
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialised.
	 */
	protected void inflateLayout() {
		inflate(context, R.layout.search_list_section_user_actions, this);
	}

	public void setCategory(GATracking.Category category) {
		this.category = category;
	}

	/**
	 * user and its VCard must not be null.
	 */
	public void bindData(User user) {
		this.user = user;
		VCard vCard = user.getVCard();
		if (vCard.isFavorite()) {
			setFavoriteState();
		} else {
			setNotFavoriteState();
		}
		if (vCard.isWinked()) {
			disableWinkButton();
		} else {
			enableWinkButton();
		}
	}

	protected void setFavoriteState() {
		favoriteButton.setSelected(true);
	}

	protected void setNotFavoriteState() {
		favoriteButton.setSelected(false);
	}

	protected void disableWinkButton() {
		winkButton.setEnabled(false);
	}

	protected void enableWinkButton() {
		winkButton.setEnabled(true);
	}

	/**
	 * Without a category the click is not tracked.
	 */
	private void track(GATracking.Label label) {
		if (category != null) {
			application.getTrackingManager().trackEvent(category, GATracking.Action.CLICK, label);
		}
	}

	private final OnClickListener favoriteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (user == null) {
				return;
			}
			VCard vCard = user.getVCard();
			// The flag is flipped before the request is sent, so the button follows the tap at
			// once.
			boolean favorite = !vCard.isFavorite();
			vCard.setFavorite(favorite);
			if (favorite) {
				application.getNetworkManager().requestAddToFavorites(user.getId());
				setFavoriteState();
			} else {
				application.getNetworkManager().requestRemoveFromFavorites(user.getId());
				setNotFavoriteState();
			}
			track(GATracking.Label.FAVORITE_BUTTON);
		}
	};

	private final OnClickListener winkClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A user already winked gets no second wink, even if the button is tapped.
			if (user == null || user.getVCard().isWinked()) {
				return;
			}
			user.getVCard().setWinked(true);
			application.getNetworkManager().requestSendWink(user.getId());
			disableWinkButton();
			track(GATracking.Label.WINK_BUTTON);
		}
	};

	private final OnClickListener chatClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (user != null) {
				track(GATracking.Label.CHAT_BUTTON);
				application.getFragmentMediator().communicateWithUser(user);
			}
		}
	};
}
