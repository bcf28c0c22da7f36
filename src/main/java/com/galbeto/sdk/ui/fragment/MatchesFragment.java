package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventMatchesRefreshed;
import com.galbeto.sdk.events.BusEventPaymentZonesReceived;
import com.galbeto.sdk.events.BusEventWhoLikedMeRefreshed;
import com.galbeto.sdk.ui.fragment.child.MatchesListFragment;
import com.galbeto.sdk.ui.fragment.child.MyLikesFragment;
import com.galbeto.sdk.ui.fragment.child.WhoLikedMeFragment;
import com.galbeto.sdk.ui.widget.CounterTabLayout;
import com.galbeto.sdk.ui.widget.SimpleOnTabSelectedListener;
import com.galbeto.sdk.ui.widget.banner.MyLikesBanner;
import com.galbeto.sdk.ui.widget.banner.WhoLikedMeBanner;

import tn.phoenix.api.data.SplitType;

/**
 * Hosts the who-liked-me and matches tabs, plus a third my-likes tab only for users in the
 * SPLIT_MY_LIKES split, each with its own payment banner.
 */
public class MatchesFragment extends BaseContentFragment {
	public static final String TAG = "matches_fragment";

	/**
	 * These indices must match the order of the title arrays and the cases in
	 * getFragmentForPosition. TAB_MY_LIKES exists only while the split title array is in use.
	 */
	private final int TAB_LIKED_ME = 0, TAB_MATCHES = 1, TAB_MY_LIKES = 2;
	private ViewPager pager;
	private CounterTabLayout pageIndicator;
	private MatchesPagerAdapter pagerAdapter;
	private WhoLikedMeBanner banner;
	private MyLikesBanner myLikesBanner;
	private WhoLikedMeFragment whoLikedMeFragment;
	protected MatchesListFragment matchesListFragment;
	private MyLikesFragment myLikesFragment;
	private int[] TAB_TITLE_ARRAY = { R.string.who_liked_me, R.string.matched };
	private int[] TAB_TITLE_ARRAY_SPLITED = { R.string.who_liked_me, R.string.matched, R.string.my_likes };
	private Handler handler;
	/**
	 * Counter refreshes run this long after a refresh event, not at the moment it arrives.
	 */
	private final int RUN_UPDATE_COUNTERS_OFFSET_MS = 500;
	/**
	 * The unread count is read when the runnable runs, so the delay lets it show the manager's
	 * state 500 ms after the event.
	 */
	private Runnable runUpdateMatchCounter = new Runnable() {
		@Override
		public void run() {
			pageIndicator.setCounter(TAB_MATCHES, getApplication().getMatchesManager().getUnreadMatches().size());
		}
	};

	private Runnable runUpdateWhoLikedMeCounter = new Runnable() {
		@Override
		public void run() {
			pageIndicator.setCounter(TAB_LIKED_ME, getApplication().getWhoLikedMeManager().getUnreadWhoLikedMe().size());
		}
	};

	class MatchesPagerAdapter extends FragmentPagerAdapter {

		public MatchesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return MatchesFragment.this.getFragmentForPosition(pos);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return MatchesFragment.this.getActivity().getString(getTabTitleArray()[position]).toUpperCase();
		}

		@Override
		public int getCount() {
			return getTabTitleArray().length;
		}

		private int[] getTabTitleArray() {
			// Evaluated on every call, so the tab count can change from 2 to 3 while the fragment
			// lives. The adapter picks this up on notifyDataSetChanged, which is called when user
			// info arrives.
			if (getApplication().getUserManager().isCurrentUserForSplit(SplitType.SPLIT_MY_LIKES)) {
				return TAB_TITLE_ARRAY_SPLITED;
			} else {
				return TAB_TITLE_ARRAY;
			}
		}
	}

	@Override
	public String getTitle() {
		return getString(R.string.matches);
	}

	@Override
	public int getActionBarTitleView() {
		return R.layout.action_bar_title_without_menu;
	}

	@Override
	public String getTagForFragment() {
		return TAG;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		handler = new Handler(Looper.getMainLooper());
		getFragmentMediator().hideBottomMenu();

		initUI();

		// A restored instance sends no new request. When not logged in, loading waits for
		// BusEventLogin instead.
		if (getApplication().getNetworkManager().isLoggedIn() && savedInstanceState == null) {
			init();
		}
	}

	@Override
	public void onEvent(BusEventLogin event) {
		super.onEvent(event);
		init();
	}

	private void init() {
		getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI());
		getApplication().getNetworkManager().requestMatchesList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_matches, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Events are received only between onStart and onStop. Refreshes posted while stopped
		// leave the counters unchanged.
		getApplication().getEventBus().register(this, BusEventWhoLikedMeRefreshed.class,
				BusEventMatchesRefreshed.class, BusEventPaymentZonesReceived.class,
				BusEventCurrentUserInfoReceived.class);
	}

	@Override
	public void onStop() {
		super.onStop();
		getApplication().getEventBus().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the progress indicator that init shows, in case the response never arrived before
		// detach.
		getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());
	}

	private void updateMatchesCounter() {
		// Each event posts another run and pending ones are not removed, so a burst of refreshes
		// gives several identical updates.
		handler.postDelayed(runUpdateMatchCounter, RUN_UPDATE_COUNTERS_OFFSET_MS);
	}

	private void updateWhoLikedMeCounter() {
		handler.postDelayed(runUpdateWhoLikedMeCounter, RUN_UPDATE_COUNTERS_OFFSET_MS);
	}

	public void onEvent(BusEventWhoLikedMeRefreshed event) {
		updateWhoLikedMeCounter();
	}

	public void onEvent(BusEventMatchesRefreshed event) {
		updateMatchesCounter();
	}

	private void initUI() {
		initTabs();
	}

	private void initTabs() {
		pagerAdapter = new MatchesPagerAdapter(getChildFragmentManager());
		pager = (ViewPager) getView().findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pageIndicator = (CounterTabLayout) getView().findViewById(R.id.indicator);
		pageIndicator.setupWithViewPager(pager);
		pageIndicator.setOnTabSelectedListener(pageChangeListener,pager);
		banner = (WhoLikedMeBanner) getView().findViewById(R.id.banner);
		banner.refresh();
		myLikesBanner = (MyLikesBanner)getView().findViewById(R.id.my_likes_banner);
	}

	private TabLayout.OnTabSelectedListener pageChangeListener = new  SimpleOnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			super.onTabSelected(tab);
			updateBanners(tab.getPosition());
		}
	};

	/**
	 * Returns null for any position outside 0 to 2.
	 */
	private Fragment getFragmentForPosition(int pos) {
		Fragment fragment = null;

		switch (pos) {
			case TAB_LIKED_ME:
				fragment = getWhoLikedMeFragment();
				break;
			case TAB_MATCHES:
				fragment = getMatchesFragment();
				break;
			case TAB_MY_LIKES:
				fragment = getMyLikesFragment();
				break;
			default:
				break;
		}
		return fragment;
	}

	private Fragment getWhoLikedMeFragment() {
		if (whoLikedMeFragment == null) {
			whoLikedMeFragment = createWhoLikedMeFragment();
			// Created once and given an empty Bundle, so the child always has non-null arguments.
			whoLikedMeFragment.setArguments(new Bundle());
		}

		return whoLikedMeFragment;
	}

	protected WhoLikedMeFragment createWhoLikedMeFragment() {
		return new WhoLikedMeFragment();
	}

	protected Fragment getMyLikesFragment() {
		if (myLikesFragment == null) {
			myLikesFragment = createMyLikesFragment();
			myLikesFragment.setArguments(new Bundle());
		}

		return myLikesFragment;
	}

	protected MyLikesFragment createMyLikesFragment() {
		return new MyLikesFragment();
	}

	protected Fragment getMatchesFragment() {
		if (matchesListFragment == null) {
			matchesListFragment = new MatchesListFragment();
		}

		return matchesListFragment;
	}

	public void onEvent(BusEventPaymentZonesReceived busEvent) {
		// The banners are re-evaluated for the visible tab once payment zones are known.
		updateBanners(pager.getCurrentItem());
	}

	private void updateBanners(int position) {
		switch (position) {
		case TAB_LIKED_ME:
			if( banner.canShowPaymentPage() ){
				banner.showBanner();
			}
			myLikesBanner.setVisible(false);
			break;
			case TAB_MATCHES:
				banner.hideBanner();
				myLikesBanner.setVisible(false);
				break;
			case TAB_MY_LIKES:
				banner.hideBanner();
				if(myLikesBanner.canShowPaymentPage()){
					myLikesBanner.setVisible(true);
				}
				break;
		}
	}

	/**
	 * The split membership that decides the tab count may only be known after user info arrives.
	 */
	public void onEvent(BusEventCurrentUserInfoReceived busEvent){
		pagerAdapter.notifyDataSetChanged();
	}
}
