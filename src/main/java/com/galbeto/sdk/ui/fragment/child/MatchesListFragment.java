/*
 * Copies the matches manager's list into users, keeping only matches that carry a user, and shows
 * them through a UsersGridAdapter that holds the same list. The grid is refreshed once when the
 * view is built and again on every BusEventMatchesRefreshed received while the fragment is
 * started. Matches are marked read only when the fragment is both resumed and visible as a menu.
 * So onResume and setMenuVisibility each check the other condition, and whichever happens second
 * does the marking.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventMatchesRefreshed;
import com.galbeto.sdk.model.MyLikedUser;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.adapter.UsersGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches (users who liked the user back), newest first; a tap opens the profile. Showing
 * the tab marks the matches read.
 */
public class MatchesListFragment extends Fragment {

	private DatingApplication application;
	private final List<User> users = new ArrayList<User>();
	private UsersGridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_users_grid, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (DatingApplication) getActivity().getApplication();
		((TextView) getView().findViewById(R.id.users_grid_empty)).setText(R.string.matches_empty);
		adapter = new UsersGridAdapter(getActivity(), users, getResources().getInteger(R.integer.Matches_Grid_ColumnCount));
		adapter.showIn(getView());
		// Needed because events sent before onStart registers are never received.
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		application.getEventBus().register(this, BusEventMatchesRefreshed.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isMenuVisible()) {
			application.getMatchesManager().setAllMatchesRead();
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible && isResumed()) {
			application.getMatchesManager().setAllMatchesRead();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getEventBus().unregister(this);
	}

	public void onEvent(BusEventMatchesRefreshed event) {
		refresh();
	}

	private void refresh() {
		users.clear();
		for (MyLikedUser match : application.getMatchesManager().getMatches()) {
			// Matches without a user are skipped, so the grid can show fewer entries than the
			// manager holds.
			if (match.getUser() != null) {
				users.add(match.getUser());
			}
		}
		adapter.notifyDataSetChanged();
		getView().findViewById(R.id.users_grid_empty).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
		// The spinner is always hidden, because the list is read synchronously from the manager.
		getView().findViewById(R.id.users_grid_progress).setVisibility(View.GONE);
	}
}
