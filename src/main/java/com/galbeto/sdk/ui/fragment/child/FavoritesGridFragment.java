/*
 * Shows the favourites in a grid whose adapter holds the items list by reference, so the grid
 * changes only when the list is refilled and the adapter notified. On each start the fragment
 * registers for FavoritesAction and asks the network manager for the favourites. The reply reaches
 * onServerAction, which rebuilds the list from the returned profiles. Stopping unregisters, so
 * replies that arrive after onStop are not handled here.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.adapter.FavoritesGridAdapter;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.FavoritesAction;
import tn.phoenix.api.data.Profile;

/**
 * The grid of favourite users, loaded from the server each time the fragment starts; a tap opens
 * the user's profile.
 */
public class FavoritesGridFragment extends Fragment {

	protected List<User> items = new ArrayList<User>();
	protected int columnCount;
	protected DatingApplication application;
	private FavoritesGridAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		application = (DatingApplication) activity.getApplication();
		// Read from resources so the grid can use a different number of columns per screen
		// configuration; getAdapter needs it before the view is built.
		columnCount = activity.getResources().getInteger(R.integer.Favorites_Grid_ColumnCount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_users_grid, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = getAdapter();
		adapter.showIn(getView());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered before the request is sent, so the reply cannot arrive while nobody is
		// listening.
		application.getNetworkManager().registerServerAction(this, FavoritesAction.class);
		// The spinner shows only on a first load; on a later start the old items stay visible
		// while the request runs.
		getView().findViewById(R.id.users_grid_progress).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		application.getNetworkManager().requestFavorites();
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getNetworkManager().unregisterServerActions(this);
	}

	protected FavoritesGridAdapter getAdapter() {
		return new FavoritesGridAdapter(getActivity(), items, columnCount);
	}

	public void onServerAction(FavoritesAction action) {
		if (getView() == null) {
			return;
		}
		// Hidden on failure too; a failed reply leaves the previous items in place, and the empty
		// view below reflects whatever the list still holds.
		getView().findViewById(R.id.users_grid_progress).setVisibility(View.GONE);
		if (action.isSuccess()) {
			items.clear();
			List<Profile> users = action.getResponse().getData().getUsers();
			// A null user list is treated like an empty one, leaving the list cleared and the
			// empty view showing.
			if (users != null) {
				for (Profile profile : users) {
					items.add(application.getUserManager().convertUser(profile));
				}
			}
			adapter.notifyDataSetChanged();
		}
		getView().findViewById(R.id.users_grid_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
