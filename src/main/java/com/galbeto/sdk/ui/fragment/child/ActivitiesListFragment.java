/*
 * Turns the server's activities response into NotificationData entries for the inherited
 * notification list. The fragment listens for server actions only between onStart and onStop, and
 * it requests the activities on every start. A successful list response replaces the loaded
 * entries. A successful mark-read or delete returns the list to NORMAL state and requests the list
 * again, so the screen shows the server's state after the change. Checked rows are tracked as
 * positions in checkedItemsIndexes, which the adapter also reads.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.NotificationData;
import com.galbeto.sdk.ui.adapter.ActivitiesListAdapter;
import com.galbeto.sdk.ui.fragment.NotificationListFragment;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.ActivitiesAction;
import tn.phoenix.api.actions.ActivitiesUpdateAction;
import tn.phoenix.api.data.ActivitiesData;

/**
 * The user's activities (winks, visitors, photo requests), loaded from the server each time the
 * fragment starts. In MARK state the toolbar offers to mark the checked ones read or delete them.
 */
public class ActivitiesListFragment extends NotificationListFragment {

	/**
	 * The latest server result. createItems copies it into the inherited activities list that the
	 * adapter shows.
	 */
	private final List<NotificationData> loaded = new ArrayList<NotificationData>();

	@Override
	public void onStart() {
		super.onStart();
		getApplication().getNetworkManager().registerServerAction(this, ActivitiesAction.class, ActivitiesUpdateAction.class);
		getApplication().getNetworkManager().requestActivities();
	}

	@Override
	public void onStop() {
		super.onStop();
		getApplication().getNetworkManager().unregisterServerActions(this);
	}

	public void onServerAction(ActivitiesAction action) {
		// A failed response leaves the list unchanged, and a response that arrives after the view
		// is gone is ignored.
		if (!action.isSuccess() || getView() == null) {
			return;
		}
		loaded.clear();
		List<ActivitiesData.Activity> received = action.getResponse().getData().getActivities();
		if (received != null) {
			for (ActivitiesData.Activity activity : received) {
				NotificationData.NotificationType type = toType(activity.getType());
				// An entry is kept only when its type string matches a NotificationType name and
				// it carries a user.
				if (type != null && activity.getUser() != null) {
					loaded.add(new NotificationData(activity.getId(), type,
							getApplication().getUserManager().convertUser(activity.getUser()), activity.getTime(), activity.isUnread()));
				}
			}
		}
		// Rebuilds the shown list from the loaded copy before telling the adapter.
		createItems();
		adapter.notifyDataSetChanged();
	}

	public void onServerAction(ActivitiesUpdateAction action) {
		if (action.isSuccess() && getView() != null) {
			setState(State.NORMAL);
			getApplication().getNetworkManager().requestActivities();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Nothing is inflated in other states, so the mark items appear only in MARK state.
		if (getState() == State.MARK) {
			inflater.inflate(R.menu.menu_activities_mark, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item is passed to the base class.
		if (item.getItemId() != R.id.activities_mark_read && item.getItemId() != R.id.activities_delete) {
			return super.onOptionsItemSelected(item);
		}
		List<String> ids = new ArrayList<String>();
		// Each checked position goes through getListItemIndex, the identity here, to find its
		// notification and that notification's id.
		for (int position : checkedItemsIndexes) {
			ids.add(getNotificationByPosition(getListItemIndex(position)).getId());
		}
		// With nothing checked no request is sent, though the item is still consumed. The boolean
		// flag asks for delete rather than mark read.
		if (!ids.isEmpty()) {
			getApplication().getNetworkManager().requestUpdateActivities(ids, item.getItemId() == R.id.activities_delete);
		}
		return true;
	}

	/**
	 * Activities of a type this list cannot show are left out.
	 */
	private static NotificationData.NotificationType toType(String type) {
		for (NotificationData.NotificationType value : NotificationData.NotificationType.values()) {
			// An exact, case-sensitive match against the constant's name; any other string finds
			// nothing and returns null.
			if (value.name().equals(type)) {
				return value;
			}
		}
		return null;
	}

	@Override
	protected List<NotificationData> createItems() {
		activities.clear();
		activities.addAll(loaded);
		return activities;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new ActivitiesListAdapter(activity, activities, checkedItemsIndexes);
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected int getListItemIndex(int position) {
		// Rows map one to one onto the activities.
		return position;
	}

	@Override
	public void selectNotification(int position) {
		if (getState() == State.MARK) {
			// Boxed so that remove matches by value; on a List, remove with an int would take out
			// the element at that index instead.
			Integer index = position;
			if (checkedItemsIndexes.contains(index)) {
				checkedItemsIndexes.remove(index);
			} else {
				checkedItemsIndexes.add(index);
			}
			ListView listView = getListView();
			// Keeps the ListView's checked state in step with checkedItemsIndexes.
			listView.setItemChecked(position, checkedItemsIndexes.contains(index));
			adapter.notifyDataSetChanged();
		}
	}
}
