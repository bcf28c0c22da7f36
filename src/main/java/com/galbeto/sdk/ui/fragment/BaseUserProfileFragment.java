package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;

import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventUpdateActionBarTitle;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.model.User;

import de.greenrobot.event.EventBus;
import tn.phoenix.api.actions.ProfileAction;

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
		Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
		if (source != null) {
			user = source.getParcelable(User.class.getName());
		}
		if (user != null) {
			init();
		}
		requestUserInfo("BaseUserProfileFragment.onActivityCreated");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
		getApplication().getNetworkManager().registerServerAction(this, ProfileAction.class);
	}

	public void onServerAction(ProfileAction action) {
		if (user != null && action.isSuccess() && user.getId().equals(action.getUserId()) && isAdded()) {
			processData();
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
		if (known != null) {
			user = known;
		}
		initViews();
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
