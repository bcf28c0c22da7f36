/*
 * Shows a grid of the users who liked the current user, paging more from the network as the grid
 * asks for them and redrawing when a refresh event arrives. onActivityCreated wires the adapter,
 * the paging listener and the tap handling, then draws once. The fragment receives
 * BusEventWhoLikedMeRefreshed only between onStart and onStop. A tap opens the profile only while
 * the paid feature is available. The read mark is set when the fragment is both resumed and
 * menu-visible, from whichever of the two callbacks comes last.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventWhoLikedMeRefreshed;
import com.galbeto.sdk.listener.LoadMoreListener;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.model.WhoLikedMeUser;
import com.galbeto.sdk.ui.adapter.WhoLikedMeGridAdapter;

import java.util.List;

import tn.phoenix.api.actions.MyLikesAction;

/**
 * The users who liked the user, grouped by the time of the like. Their photos are blurred and a
 * tap opens the payment page while the who-liked-me zone is locked.
 */
public class WhoLikedMeFragment extends Fragment {

	private DatingApplication application;
	private WhoLikedMeGridAdapter adapter;
	private View emptyView;
	/**
	 * Highest page already requested, so repeated load-more calls for the same page send one
	 * request; it goes back to 0 when the list empties.
	 */
	private int requestedPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_liked_grid, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (DatingApplication) getActivity().getApplication();
		emptyView = getView().findViewById(R.id.empty_text);
		((TextView) emptyView).setText(R.string.who_liked_me_empty);
		// The same list object is handed to the adapter and read by loadMore, so both see the same
		// size.
		final List<WhoLikedMeUser> users = application.getWhoLikedMeManager().getUsers();
		adapter = new WhoLikedMeGridAdapter(getActivity(), users);
		adapter.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void loadMore() {
				// With a page size of 20, 40 users give nextPage 2.
				int nextPage = users.size() / MyLikesAction.PAGE_USERS_COUNT;
				// A size that is not a whole number of pages means the last page came back short,
				// so nothing more is requested. With 0 users nextPage is 0 and never passes
				// requestedPage 0, so the first page is never requested from here.
				if (users.size() % MyLikesAction.PAGE_USERS_COUNT == 0 && nextPage > requestedPage) {
					requestedPage = nextPage;
					application.getNetworkManager().requestWhoLikedMeList(nextPage);
				}
			}
		});
		GridView gridView = (GridView) getView().findViewById(R.id.liked_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (application.getPaymentManager().isWhoLikedMeAvailable()) {
					application.getFragmentMediator().showUserProfile(((WhoLikedMeUser) adapter.getItem(position)).getUser());
				} else {
					application.getPaymentManager().showPaymentPage(PaymentManager.PaidFeature.WHO_LIKED_ME);
				}
			}
		});
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		application.getEventBus().register(this, BusEventWhoLikedMeRefreshed.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isMenuVisible()) {
			application.getWhoLikedMeManager().setAllWhoLikedMeRead();
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// isResumed is false before onActivityCreated has run, so application is never read while
		// still null.
		if (menuVisible && isResumed()) {
			application.getWhoLikedMeManager().setAllWhoLikedMeRead();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getEventBus().unregister(this);
	}

	public void onEvent(BusEventWhoLikedMeRefreshed event) {
		// After an empty refresh, paging starts over so page 1 can be requested again.
		if (application.getWhoLikedMeManager().getUsers().isEmpty()) {
			requestedPage = 0;
		}
		refresh();
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
