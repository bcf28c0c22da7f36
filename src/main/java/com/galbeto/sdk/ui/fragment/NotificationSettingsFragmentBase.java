package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.NotificationSetting;
import com.galbeto.sdk.model.NotificationSetting.NotificationSettingType;
import com.galbeto.sdk.model.NotificationSettingsGroup;
import com.galbeto.sdk.model.NotificationSettingsGroup.NotificationGroupType;
import com.galbeto.sdk.ui.adapter.NotificationSettingsAdapter;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.NotificationSubscriptionsAction;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.notification.ActivitySettingsData;
import tn.phoenix.api.data.notification.NotificationSubscriptionsData;

/**
 * Edits a private clone of the notification manager's subscriptions and sends it on stop if it
 * differs. Subclasses choose which groups appear and which adapter renders them.
 */
public abstract class NotificationSettingsFragmentBase extends Fragment {

	protected DatingApplication application;
	protected ExpandableListView activitySettingsList;
	protected NotificationSettingsAdapter adapter;
	private NotificationSubscriptionsData notificationSubscriptions;

	private List<NotificationSettingsGroup> groups;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notification_settings_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		application = (DatingApplication) getActivity().getApplication();

		initSubscriptionSettings();

		// When not logged in, the UI is built only after a NotificationSubscriptionsAction
		// response arrives.
		if (application.getNetworkManager().isLoggedIn()) {
			initUI();
		}
	}

	public void onServerAction(NotificationSubscriptionsAction action) {
		// On failure the earlier copy is kept, which may be null and then shows the empty view.
		// The UI is rebuilt either way.
		if (action.getResponse().getStatus() == ServerResponse.Status.SUCCESS) {
			initSubscriptionSettings();
		}

		initUI();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with unregisterServerActions in onStop, so responses are handled only while
		// started.
		application.getNetworkManager().registerServerAction(this, NotificationSubscriptionsAction.class);

	}

	private void initSubscriptionSettings() {
		if (application.getNotificationManager().getNotificationSubscriptions() != null) {
			// Cloned so that toggles change only this copy. saveChanges relies on comparing it
			// with the manager's unchanged instance. If the manager has none, the previous copy is
			// kept.
			notificationSubscriptions = application.getNotificationManager().getNotificationSubscriptions().clone();
		}
	}

	protected void initUI() {
		activitySettingsList = (ExpandableListView) getView().findViewById(R.id.settings_list);
		View emptyView = getView().findViewById(R.id.notifications_empty_view);
		if (notificationSubscriptions == null) {
			activitySettingsList.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			activitySettingsList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			fillGroups();

			adapter = createAdapter();

			activitySettingsList.setAdapter(adapter);
			// Every group starts expanded, and the group click handler below consumes clicks so
			// groups cannot be collapsed.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				activitySettingsList.expandGroup(i);
			}

			activitySettingsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});

			activitySettingsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {
					// The view is toggled first, and the setting then takes the view's new state,
					// so both always agree after a click.
					CheckedTextView ctv = (CheckedTextView) v;
					ctv.setChecked(!ctv.isChecked());
					NotificationSetting setting = adapter.getSetting(groupPosition, childPosition);
					setting.setChecked(ctv.isChecked());
					return true;
				}

			});
		}
	}

	private void fillGroups() {
		// Rebuilt on every initUI. Groups appear in the order their first setting type is
		// declared, and settings within a group follow enum order.
		groups = new ArrayList<NotificationSettingsGroup>();
		List<NotificationGroupType> usedGroups = getUsedGroups();
		for (NotificationSettingType type : NotificationSetting.NotificationSettingType.values()) {
			if (usedGroups.contains(type.getSettingsGroup())) {
				NotificationSettingsGroup group = getSettingsGroup(type.getSettingsGroup());
				group.addSetting(getNotificationSetting(type));
			}
		}
	}

	/**
	 * Lookup or create, which keeps at most one group per group type.
	 */
	private NotificationSettingsGroup getSettingsGroup(NotificationGroupType type) {
		for (NotificationSettingsGroup group : groups) {
			if (group.getGroupType() == type) {
				return group;
			}
		}
		NotificationSettingsGroup newGroup = new NotificationSettingsGroup(type);
		groups.add(newGroup);
		return newGroup;
	}

	abstract protected List<NotificationGroupType> getUsedGroups();

	abstract protected NotificationSettingsAdapter createAdapter();

	private NotificationSetting getNotificationSetting(NotificationSettingType type) {
		switch (type) {
			case WINK:
				return new NotificationSetting(NotificationSettingType.WINK,
						notificationSubscriptions.getActivitySettings().getNewWinkSettings());
			case ASK_FOR_A_PHOTO:
				return new NotificationSetting(NotificationSettingType.ASK_FOR_A_PHOTO,
						notificationSubscriptions.getActivitySettings().getAskForPhotoSettings());
			case ASK_FOR_PHOTO_UPLOADED:
				return new NotificationSetting(NotificationSettingType.ASK_FOR_PHOTO_UPLOADED,
						notificationSubscriptions.getActivitySettings().getAskForPhotoUploaded());
			case MAIL:
				return new NotificationSetting(NotificationSettingType.MAIL,
						notificationSubscriptions.getActivitySettings().getNewMessageSettings());
			case VISITOR:
				return new NotificationSetting(NotificationSettingType.VISITOR,
						notificationSubscriptions.getActivitySettings().getNewBrowseSettings());
			case LIKE:
				// LIKE, COMMENT and PIN are backed by a new ActivitySettingsData rather than one
				// taken from notificationSubscriptions.
				return new NotificationSetting(NotificationSettingType.LIKE, new ActivitySettingsData());
			case COMMENT:
				return new NotificationSetting(NotificationSettingType.COMMENT, new ActivitySettingsData());
			case PIN:
				return new NotificationSetting(NotificationSettingType.PIN, new ActivitySettingsData());

			case USER_PHOTO_ADDED:
				return new NotificationSetting(NotificationSettingType.USER_PHOTO_ADDED,
						notificationSubscriptions.getNewsFeedSettings().getOnUserPhotoAdded());
			case USER_UPGRADE:
				return new NotificationSetting(NotificationSettingType.USER_UPGRADE,
						notificationSubscriptions.getNewsFeedSettings().getOnUserUpgrade());
			case USER_DESCRIPTION_ADDED:
				return new NotificationSetting(NotificationSettingType.USER_DESCRIPTION_ADDED,
						notificationSubscriptions.getNewsFeedSettings().getOnUserDescriptionAdded());
			case USER_INFO_UPDATED:
				return new NotificationSetting(NotificationSettingType.USER_INFO_UPDATED,
						notificationSubscriptions.getNewsFeedSettings().getOnUserInfoUpdated());
			case USER_FIRST_LOGIN:
				return new NotificationSetting(NotificationSettingType.USER_FIRST_LOGIN,
						notificationSubscriptions.getNewsFeedSettings().getOnUserFirstLogin());

			case LOGIN_COMPLETE:
				return new NotificationSetting(NotificationSettingType.LOGIN_COMPLETE,
						notificationSubscriptions.getNewsFeedSettings().getOnLoginComplete());
			case ACTIVE_IN_MESSENGER:
				return new NotificationSetting(NotificationSettingType.ACTIVE_IN_MESSENGER,
						notificationSubscriptions.getNewsFeedSettings().getOnActiveInMessenger());

			case PERSONAL_ALERTS:
				return new NotificationSetting(NotificationSettingType.PERSONAL_ALERTS,
						notificationSubscriptions.getSubscriptionSettings().getStatePersonalAlertsEmail());
			case SITE_OFFERS:
				return new NotificationSetting(NotificationSettingType.SITE_OFFERS,
						notificationSubscriptions.getSubscriptionSettings().getStateSiteOffersEmail());
			case ADMIN_ALERTS:
				return new NotificationSetting(NotificationSettingType.ADMIN_ALERTS,
						notificationSubscriptions.getSubscriptionSettings().getStateAdminAlertsEmail());
			default:
				// Reached only for a type whose group is in getUsedGroups but has no case here.
				throw new IllegalArgumentException("Unknown notification setting type");
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Saving happens before unregistering. Nothing is sent when the copy is null or equals the
		// manager's.
		saveChanges();

		application.getNetworkManager().unregisterServerActions(this);
	}

	protected List<NotificationSettingsGroup> getGroups() {
		return groups;
	}

	private void saveChanges() {
		NotificationSubscriptionsData oldSettings = application.getNotificationManager()
				.getNotificationSubscriptions();

		if (notificationSubscriptions != null && !notificationSubscriptions.equals(oldSettings)) {
			application.getNetworkManager().updateNotificationSubscriptions(notificationSubscriptions);
		}
	}

}
