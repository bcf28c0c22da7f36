/*
 * Shows another user's profile and keeps its favourite, wink and communication state in step with
 * server replies. The shown User is read from saved state or the arguments, replaced by the
 * UserManager's copy when the full profile arrives, and saved back on state save. Reply handlers
 * act only when the reply is about this user and the fragment is still attached; subclasses supply
 * the layout, the views and action availability.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventUpdateActionBarTitle;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.model.User;

import de.greenrobot.event.EventBus;
import tn.phoenix.api.actions.FavoriteAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.WinkAction;

/**
 * Another user's profile. The user comes in the arguments (key User.class.getName()); the full
 * profile is requested from the server and shown again when it arrives.
 */
public abstract class BaseUserProfileFragment extends BaseContentFragment {

	protected User user;
	protected UserManager userManager;
	protected EventBus eventBus;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectViewById(getLayoutId());
		initManagers();
		getApplication().getNetworkManager().registerServerAction(this, FavoriteAction.class, WinkAction.class);
		// Saved state wins over the arguments, so a recreated fragment keeps the user as last
		// refreshed by processData rather than the one first passed in.
		Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
		if (source != null) {
			user = source.getParcelable(User.class.getName());
		}
		// Views are built at once from the user passed in; the profile reply builds them again
		// with full data.
		if (user != null) {
			init();
		}
		requestUserInfo("BaseUserProfileFragment.onActivityCreated");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key as the arguments, so onActivityCreated reads both the same way.
		outState.putParcelable(User.class.getName(), user);
	}

	@Override
	public void onDestroyView() {
		getApplication().getNetworkManager().unregisterServerActions(this);
		super.onDestroyView();
	}

	protected abstract int getLayoutId();

	protected void init() {
		initViews();
	}

	protected void requestUserInfo(String requestOrigin) {
		getApplication().getNetworkManager().requestUserInfo(user, requestOrigin);
	}

	protected abstract void initViews();

	protected void initManagers() {
		userManager = getApplication().getUserManager();
		eventBus = getApplication().getEventBus();
		// A subclass that overrides this without calling super loses both the managers and the
		// ProfileAction replies.
		getApplication().getNetworkManager().registerServerAction(this, ProfileAction.class);
	}

	public void onServerAction(ProfileAction action) {
		if (user != null && user.getId().equals(action.getUserId()) && isAdded()) {
			if (action.isSuccess()) {
				processData();
			} else {
				// On failure the server's error message is shown as a toast, and the views stay as
				// they were.
				Toast.makeText(getActivity(), action.getResponse().getMeta().getError(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The server's answer decides the state shown: a failed request leaves the previous one.
	 */
	public void onServerAction(FavoriteAction action) {
		if (user != null && user.getId().equals(action.getUserId()) && isAdded()) {
			// Traced: add succeeded gives true==true, favourite; add failed gives false==true, not
			// favourite; remove succeeded gives true==false, not favourite; remove failed gives
			// false==false, still favourite.
			boolean favorite = action.isSuccess() == action.isAdd();
			user.getVCard().setFavorite(favorite);
			onFavoriteStateChanged(favorite);
		}
	}

	public void onServerAction(WinkAction action) {
		if (user != null && user.getId().equals(action.getUserId()) && isAdded()) {
			// A failed wink leaves the user marked as not winked.
			user.getVCard().setWinked(action.isSuccess());
			onWinkStateChanged(action.isSuccess());
		}
	}

	/**
	 * Takes the user as now known to the UserManager and shows it again.
	 */
	protected void processData() {
		if (user == null) {
			return;
		}
		User known = userManager.findUserById(user.getId());
		// If the manager has no copy, the current user object stays and is shown again as it is.
		if (known != null) {
			user = known;
		}
		initViews();
		// Worked out again on each arrival, since the full profile can change whether
		// communication is allowed.
		setActionsAvailable(user.isCommunicationAllowed());
		eventBus.post(new BusEventUpdateActionBarTitle());
	}

	protected abstract void setActionsAvailable(boolean isAvailable);

	protected void showBottomMenu() {
		BottomMenuUserProfile menu = new BottomMenuUserProfile();
		menu.setUser(user);
		getFragmentMediator().showBottomMenu(menu);
	}

	protected int getFooterDummyHeight() {
		return getFragmentMediator().getBottomMenuHeight();
	}

	protected void onFavoriteStateChanged(boolean favorite) {
	}

	protected void onWinkStateChanged(boolean wink) {
	}

	/**
	 * The current user's data (e.g. paid state) decides which actions this profile offers.
	 */
	public void onEvent(BusEventCurrentUserInfoReceived event) {
		if (user != null && isAdded()) {
			setActionsAvailable(user.isCommunicationAllowed());
		}
	}

	@Override
	public String getTitle() {
		if (user != null && user.getVCard() != null && user.getVCard().getScreenName() != null) {
			return user.getVCard().getScreenName();
		}
		return super.getTitle();
	}
}
