/*
 * Gives subclasses a list of notifications with two states. The list stays in multiple-choice mode
 * all the time. Subclasses map list positions to items, build the adapter and do the checking,
 * while this class switches state, clears checks and refreshes the adapter and the options menu.
 */
package com.galbeto.sdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.model.NotificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of activity notifications. A long press switches to MARK state, where taps check and
 * uncheck rows; back leaves it. In the normal state a tap opens what the notification is about.
 */
public abstract class NotificationListFragment extends ListFragment {

	public enum State {
		NORMAL, MARK
	}

	protected Activity activity;
	protected List<NotificationData> activities = new ArrayList<NotificationData>();
	protected List<Integer> checkedItemsIndexes = new ArrayList<Integer>();
	protected BaseAdapter adapter;
	private State state = State.NORMAL;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so getApplication works; it is valid only after attachment.
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The return value is not used here; subclasses fill the activities field.
		createItems();
		adapter = createAdapter();
		setListAdapter(adapter);
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				setState(State.MARK);
				// The long-pressed row becomes the first checked row of the MARK state.
				selectNotification(position);
				return true;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (state == State.MARK) {
			selectNotification(position);
		} else {
			// Multiple-choice mode checks a row on every tap, so in the normal state that check is
			// taken back.
			getListView().setItemChecked(position, false);
			// The list position goes through getListItemIndex before it is used to index
			// activities.
			NotificationData notification = getNotificationByPosition(getListItemIndex(position));
			getApplication().getFragmentMediator().showNotification(notification, true);
		}
	}

	protected DatingApplication getApplication() {
		return (DatingApplication) activity.getApplication();
	}

	protected abstract BaseAdapter createAdapter();

	protected abstract BaseAdapter getAdapter();

	protected abstract int getListItemIndex(int position);

	public abstract void selectNotification(int position);

	/**
	 * Fills the activities list; subclasses may sort it.
	 */
	protected List<NotificationData> createItems() {
		return activities;
	}

	protected NotificationData getNotificationByPosition(int index) {
		return activities.get(index);
	}

	protected State getState() {
		return state;
	}

	protected void setState(State state) {
		this.state = state;
		if (state == State.NORMAL) {
			checkedItemsIndexes.clear();
			// Going back to NORMAL drops both the subclass's indexes and the list view's own
			// checks, so no row stays marked.
			getListView().clearChoices();
		}
		getAdapter().notifyDataSetChanged();
		// Makes the activity build the options menu again for the new state.
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Leaves the MARK state; true when it was on.
	 */
	public boolean onBackPressed() {
		if (state == State.MARK) {
			setState(State.NORMAL);
			return true;
		}
		return false;
	}
}
