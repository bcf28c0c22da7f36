/*
 * Loads the blocked users from the server each time the screen starts and shows them in a grid
 * whose column count comes from a resource. Taps, long presses and server replies all use items by
 * position. Black list replies refill items, and unblock replies remove the matching user. Replies
 * are handled only between start and stop.
 */
package com.galbeto.sdk.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.adapter.FavoritesGridAdapter;
import com.galbeto.sdk.ui.adapter.UsersGridAdapter;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.BlackListAction;
import tn.phoenix.api.actions.UnblockAction;
import tn.phoenix.api.data.Profile;

/**
 * The grid of users the current user has blocked; a tap opens the user's profile, a long press
 * offers to unblock the user.
 */
public class BlackListFragment extends BaseContentFragment {

	protected List<User> items = new ArrayList<User>();
	protected int columnCount;
	private UsersGridAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		injectViewById(R.layout.fragment_black_list);
		// Read before getAdapter runs, so an overriding getAdapter can use it.
		columnCount = getResources().getInteger(R.integer.Favorites_Grid_ColumnCount);
		GridView grid = (GridView) getView().findViewById(R.id.black_list_grid);
		grid.setNumColumns(columnCount);
		// With no blocked users the grid hides and the empty view shows.
		grid.setEmptyView(getView().findViewById(R.id.black_list_empty));
		adapter = getAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getFragmentMediator().showUserProfile(items.get(position));
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final User user = items.get(position);
				new AlertDialog.Builder(getActivity())
						.setMessage(getString(R.string.black_list_unblock, user.getVCard().getScreenName()))
						.setPositiveButton(R.string.black_list_unblock_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The grid changes only when the unblock reply arrives, not when
								// the button is pressed.
								getApplication().getNetworkManager().requestUnblock(user.getId());
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
				// Returning true consumes the long press, so the tap listener does not open the
				// profile as well.
				return true;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		getApplication().getNetworkManager().registerServerAction(this, BlackListAction.class, UnblockAction.class);
		// Requested on every start, so coming back to the screen reloads the list.
		getApplication().getNetworkManager().requestBlackList();
	}

	@Override
	public void onStop() {
		getApplication().getNetworkManager().unregisterServerActions(this);
		super.onStop();
	}

	public void onServerAction(BlackListAction action) {
		// A reply that arrives after the view was destroyed is dropped.
		if (!action.isSuccess() || getView() == null) {
			return;
		}
		// Cleared before refilling, so each reply replaces the list; a null user list leaves the
		// grid empty.
		items.clear();
		List<Profile> users = action.getResponse().getData().getUsers();
		if (users != null) {
			for (Profile profile : users) {
				items.add(getApplication().getUserManager().convertUser(profile));
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void onServerAction(UnblockAction action) {
		for (int i = 0; action.isSuccess() && i < items.size(); i++) {
			if (items.get(i).getId().equals(action.getUserId())) {
				items.remove(i);
				adapter.notifyDataSetChanged();
			}
		}
	}

	protected UsersGridAdapter getAdapter() {
		return new FavoritesGridAdapter(getActivity(), items, columnCount);
	}

	@Override
	public String getTitle() {
		return getString(R.string.settings_black_list);
	}
}
