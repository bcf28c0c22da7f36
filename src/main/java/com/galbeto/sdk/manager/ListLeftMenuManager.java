/*
 * Extends BaseLeftMenuManager with the drawer's ListView. listItems is menuItems without HEADER,
 * because the header is its own view, so a list position is an index into listItems. initLeftMenu
 * must run before selection, counters or clicks do anything, since listView and adapter stay null
 * until then. When countersPresent() is true, the bus events and server actions each end in
 * refreshCounters, which redraws the rows and posts the total.
 */
package com.galbeto.sdk.manager;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventMatchesRefreshed;
import com.galbeto.sdk.events.BusEventSetActionBarCounter;
import com.galbeto.sdk.events.BusEventSideMenuStateChanged;
import com.galbeto.sdk.events.BusEventWhoLikedMeRefreshed;
import com.galbeto.sdk.ui.fragment.BaseContentFragment;
import com.galbeto.sdk.ui.fragment.BaseFragment;
import com.galbeto.sdk.ui.widget.banner.SideBanner;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.actions.ActivitiesAction;
import tn.phoenix.api.actions.ChatListAction;
import tn.phoenix.api.data.ActivitiesData;

/**
 * The side menu as a list under the header of activity_main's left drawer: one row per entry
 * (the banner entry a SideBanner row), the row of the current content fragment highlighted, and
 * counters when countersPresent(): they are asked for when the menu is built and each time it opens,
 * and their sum goes to the toolbar badge as a sticky BusEventSetActionBarCounter.
 */
public class ListLeftMenuManager extends BaseLeftMenuManager {

	private View drawerView;
	private ListView listView;
	private MenuAdapter adapter;
	/**
	 * With the default entries, SEARCH is position 0, COMMUNICATIONS 1 and so on up to BANNER at
	 * 8; HEADER has no position.
	 */
	private final List<LeftMenuItemType> listItems = new ArrayList<LeftMenuItemType>();
	/**
	 * Unread activities from the last successful ActivitiesAction; 0 until one arrives.
	 */
	private int activitiesCount;

	public ListLeftMenuManager(Context context) {
		super(context);
		// Reads menuItems, which the base constructor has already filled through initMenuItems.
		for (LeftMenuItemType type : menuItems) {
			if (type != LeftMenuItemType.HEADER) {
				listItems.add(type);
			}
		}
	}

	public void initLeftMenu(View leftMenuView) {
		drawerView = leftMenuView;
		View header = leftMenuView.findViewById(R.id.side_menu_header);
		// The header is optional in the layout; without it, the profile entry cannot be clicked.
		if (header != null) {
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuItemClick(v.getContext(), LeftMenuItemType.HEADER);
				}
			});
		}
		listView = (ListView) leftMenuView.findViewById(R.id.left_menu_list);
		adapter = new MenuAdapter();
		listView.setAdapter(adapter);
		// Single choice lets setItemChecked in selectMenuItem highlight only one row at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listItems directly, matching the adapter, because the header is
				// not a list row.
				onMenuItemClick(view.getContext(), listItems.get(position));
			}
		});
		if (countersPresent()) {
			// Unregistering first lets initLeftMenu run again for a new activity without
			// registering this object twice on the bus or on the network manager.
			application.getEventBus().unregister(this);
			application.getEventBus().register(this, BusEventSideMenuStateChanged.class, BusEventMatchesRefreshed.class,
					BusEventWhoLikedMeRefreshed.class);
			application.getNetworkManager().unregisterServerActions(this);
			application.getNetworkManager().registerServerAction(this, ChatListAction.class, ActivitiesAction.class);
			// Asks for all the counts up front, so the badges are filled before the drawer first
			// opens.
			requestCounters();
		}
	}

	/**
	 * Only sends the requests; the counts change when the replies reach the handlers below.
	 */
	private void requestCounters() {
		application.getNetworkManager().requestChatList();
		application.getNetworkManager().requestActivities();
		application.getNetworkManager().requestMatchesList();
	}

	/**
	 * Fires on both opening and closing; new requests go out only while the drawer is visible, but
	 * the badge is recomputed either way.
	 */
	public void onEvent(BusEventSideMenuStateChanged event) {
		if (isMainMenuVisible()) {
			requestCounters();
		}
		refreshCounters();
	}

	/**
	 * ChatManager keeps the unread count; this handler only redraws and recomputes from whatever
	 * count it currently holds.
	 */
	public void onServerAction(ChatListAction action) {
		refreshCounters();
	}

	/**
	 * Example: three activities flagged unread, read and unread give an activitiesCount of 2. A
	 * failed or empty reply keeps the old count and skips the refresh.
	 */
	public void onServerAction(ActivitiesAction action) {
		if (action.isSuccess() && action.getResponse().getData().getActivities() != null) {
			activitiesCount = 0;
			for (ActivitiesData.Activity activity : action.getResponse().getData().getActivities()) {
				activitiesCount += activity.isUnread() ? 1 : 0;
			}
			refreshCounters();
		}
	}

	public void onEvent(BusEventMatchesRefreshed event) {
		refreshCounters();
	}

	public void onEvent(BusEventWhoLikedMeRefreshed event) {
		refreshCounters();
	}

	/**
	 * Example: 2 unread chats, 1 unread activity, 3 unread matches and 1 unread who-liked-me give
	 * a total of 7. The event is posted sticky, so a toolbar that subscribes later still gets the
	 * last total.
	 */
	private void refreshCounters() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		int total = 0;
		for (LeftMenuItemType type : listItems) {
			total += getCounter(type);
		}
		application.getEventBus().postSticky(new BusEventSetActionBarCounter(total));
	}

	/**
	 * MATCHES adds unread matches and unread who-liked-me together; entries without a counter
	 * return 0. Protected so a subclass can count more entries.
	 */
	protected int getCounter(LeftMenuItemType type) {
		switch (type) {
		case COMMUNICATIONS:
			return application.getChatManager().getUnreadCount();
		case ACTIVITIES:
			return activitiesCount;
		case MATCHES:
			return application.getMatchesManager().getUnreadMatches().size()
					+ application.getWhoLikedMeManager().getUnreadWhoLikedMe().size();
		default:
			return 0;
		}
	}

	@Override
	public void selectMenuItem(BaseFragment fragment) {
		if (listView == null) {
			return;
		}
		// Anything that is not a BaseContentFragment clears the highlight, as does a fragment
		// mapped to HEADER, for which indexOf gives -1.
		int position = fragment instanceof BaseContentFragment ? getMenuPositionByFragment((BaseContentFragment) fragment) : -1;
		if (position == -1) {
			clearSelection();
		} else {
			listView.setItemChecked(position, true);
		}
	}

	@Override
	public int getMenuPositionByFragment(BaseContentFragment fragment) {
		LeftMenuItemType type = getItemTypeByFragment(fragment);
		// -1 both when the fragment has no entry type and when its type is absent from listItems.
		return type == null ? -1 : listItems.indexOf(type);
	}

	@Override
	public void clearSelection() {
		if (listView != null) {
			// clearChoices alone does not redraw the rows, so the adapter is notified to repaint
			// them unchecked.
			listView.clearChoices();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isMainMenuVisible() {
		// isDrawerVisible is true while the drawer is even partly shown, so a drawer mid-slide
		// counts as visible. The result is false before initLeftMenu, or when the view's parent is
		// not a DrawerLayout.
		return drawerView != null && drawerView.getParent() instanceof DrawerLayout
				&& ((DrawerLayout) drawerView.getParent()).isDrawerVisible(drawerView);
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public LeftMenuItemType getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types stop the banner view from being recycled as a text row, and the
			// reverse.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position) == LeftMenuItemType.BANNER ? 1 : 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// A disabled banner row cannot be clicked or checked.
			return getItem(position) != LeftMenuItemType.BANNER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LeftMenuItemType type = getItem(position);
			if (type == LeftMenuItemType.BANNER) {
				// Because of the two view types, a convertView here can only be a banner, so it is
				// reused as it is.
				return convertView != null ? convertView : new SideBanner(parent.getContext());
			}
			View view = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.left_menu_item, parent, false);
			((TextView) view.findViewById(R.id.left_menu_item_title)).setText(getTitle(type));
			TextView counterView = (TextView) view.findViewById(R.id.left_menu_item_counter);
			// Without counters every badge stays hidden, and a zero count hides it too.
			int counter = countersPresent() ? getCounter(type) : 0;
			counterView.setText(String.valueOf(counter));
			counterView.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
			return view;
		}

		private int getTitle(LeftMenuItemType type) {
			switch (type) {
			case SEARCH:
				return R.string.left_menu_search;
			case COMMUNICATIONS:
				return R.string.side_navigation_communications;
			case LIKE_OR_NOT:
				return R.string.side_navigation_like_or_not;
			case MATCHES:
				return R.string.matches;
			case ACTIVITIES:
				return R.string.left_menu_activities;
			case FAVORITES:
				return R.string.left_menu_favorites;
			case SETTINGS:
				return R.string.left_menu_settings;
			default:
				// FEEDBACK lands here; HEADER is not in the list, and BANNER returns before
				// getTitle is called.
				return R.string.left_menu_feedback;
			}
		}
	}
}
