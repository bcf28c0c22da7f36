/*
 * Holds the favourite, wink and visibility state of a profile's bottom menu and copies it onto the
 * buttons through applyState. setUser takes the first state from the user's card and must come
 * before the view is built. Setters called before that only store state, which initUI applies once
 * the buttons exist.
 */
package com.galbeto.sdk.ui.fragment;

import android.view.View;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;

/**
 * Chat, favourite and wink buttons for a user's profile. A wink can be sent once; favourite
 * toggles.
 */
public class BottomMenuUserProfile extends BaseBottomMenuFragment {

	private User user;
	private boolean viewVisible = true;
	private boolean favorite;
	private boolean winked;
	private View favoriteButton;
	private View winkButton;

	public void setUser(User user) {
		this.user = user;
		// Needs a user with a card; a null user throws here.
		favorite = user.getVCard().isFavorite();
		winked = user.getVCard().isWinked();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bottom_menu_user_profile;
	}

	@Override
	protected void initUI(View view) {
		favoriteButton = view.findViewById(R.id.user_menu_favorite);
		winkButton = view.findViewById(R.id.user_menu_wink);
		view.findViewById(R.id.user_menu_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentMediator().communicateWithUser(user);
			}
		});
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips before the request and decides it: going from not favourite to
				// favourite sends the add, going the other way sends the remove.
				setFavoritesButtonState(!favorite);
				if (favorite) {
					getApplication().getNetworkManager().requestAddToFavorites(user.getId());
				} else {
					getApplication().getNetworkManager().requestRemoveFromFavorites(user.getId());
				}
			}
		});
		winkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once, before the server answers.
				setWinkButtonState(true);
				getApplication().getNetworkManager().requestSendWink(user.getId());
			}
		});
		applyState(view);
	}

	public void setViewVisible(boolean visible) {
		viewVisible = visible;
		if (getView() != null) {
			applyState(getView());
		}
	}

	public void setFavoritesButtonState(boolean favorite) {
		this.favorite = favorite;
		if (getView() != null) {
			applyState(getView());
		}
	}

	public void setWinkButtonState(boolean winked) {
		this.winked = winked;
		if (getView() != null) {
			applyState(getView());
		}
	}

	private void applyState(View view) {
		// GONE hides the whole menu, not just its buttons.
		view.setVisibility(viewVisible ? View.VISIBLE : View.GONE);
		favoriteButton.setSelected(favorite);
		winkButton.setEnabled(!winked);
	}
}
