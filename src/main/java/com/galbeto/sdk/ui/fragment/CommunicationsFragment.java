/*
 * Hosts the chat screen: a two-tab pager with lists of private chats and chat rooms, beside an
 * active chat area, with a sliding pane in portrait that covers the chat with the lists. Picking
 * an entry calls onCommunicationsChatSelected or onChatRoomSelected, which lead to showPrivateChat
 * or showChatRoom. Those swap the fragment in active_chat_root, record selectedChat and close the
 * pane. selectedChat is the shared state read by the menu, the title, the tab listener and back
 * handling, and it survives recreation through the saved-state bundle. onActivityCreated builds
 * the views and sets wasRestored before onResume positions the pane, and onStart/onStop pair the
 * network and bus registrations.
 */
package com.galbeto.sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventResetCurrentFragment;
import com.galbeto.sdk.events.BusEventUpdateActionBarTitle;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.model.GATracking;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.communications.ActiveChatRoomFragment;
import com.galbeto.sdk.ui.communications.ActivePrivateChatFragment;
import com.galbeto.sdk.ui.communications.ChatRoomListFragment;
import com.galbeto.sdk.ui.communications.CommunicationsChat;
import com.galbeto.sdk.ui.communications.PrivateChatListFragment;
import com.galbeto.sdk.ui.fragment.child.ChatRoomUserListFragment;
import com.galbeto.sdk.ui.widget.CounterTabLayout;
import com.galbeto.sdk.util.ScreenUtils;

import java.util.Map;

import tn.phoenix.api.actions.SmsAction;
import tn.phoenix.api.data.chatrooms.RoomInfo;
import tn.phoenix.api.rpc.RPCResult;
import tn.phoenix.api.rpc.chatrooms.CloseRoomMessage;
import tn.phoenix.api.rpc.chatrooms.JoinRoomAction;

public class CommunicationsFragment extends BaseContentFragment implements ChatRoomListFragment.ChatRoomListFragmentListener, PrivateChatListFragment.CommunicationsChatClickListener {

	public static final String FRAGMENT_PRIVATE_CHATS_KEY = "private_chats_fragment";
	public static final String FRAGMENT_CHAT_ROOM_TAG = "chat_rooms_fragment";
	private static final String FRAGMENT_PRIVATE_CHAT_KEY = "fragment_chat_user_";
	private static final String FRAGMENT_CHAT_ROOM_KEY = "fragment_chat_room_";
	
	public static final String EXTRAS_KEY_SHOW_CHAT_ROOMS = "show_chat_rooms";
	public static final String EXTRAS_KEY_SHOW_PRIVATE_CHATS = "show_private_chats";
	/**
	 * Holds a User parcelable; its presence both preselects a private chat with that user and adds
	 * the user to the private chat list.
	 */
	public static final String EXTRAS_KEY_CHAT_WITH_USER = "show_chat_with_uer";

    public static final String COMMUNICATIONS_FRAGMENT_TAG = "communications_fragment";

    /**
     * Tells what selectedChat's id means: for PRIVATE it is looked up as a user id, for ROOM it is
     * the room rid.
     */
    public enum ChatType {
		PRIVATE, ROOM
	}

	/**
	 * Delayed pane openings and room openings are posted here; onDetach clears all of them.
	 */
	Handler handler = new Handler();
    /**
     * Delays in milliseconds: 300 before reopening the list pane, 1000 before opening a restored
     * room once the room list arrives.
     */
    private final int OPEN_PANE_DELAY = 300;
    private final int FIRST_OPEN_DURATION = 1000;
	
	
	private static final int GENERAL_CHAT_INDEX = 0;
	/**
	 * Tab constants double as pager positions, indexes into TAB_TITLE_ARRAY and the index part of
	 * the pager's fragment tags.
	 */
	private static final int TAB_PRIVATE_CHATS = 0;
	protected static final int TAB_CHAT_ROOMS = 1;
	
	
	protected CounterTabLayout pageIndicator;
	private ViewPager pager;
	
	protected CommunicationsChat selectedChat;
	protected MainActivity activity;
	
	protected FragmentManager childFragmentManager;
	protected SlidingPaneLayout paneLayout;
	/**
	 * Set by processExtras and by the tab listener; it picks the action bar layout and which list
	 * gets the selection highlight.
	 */
	protected int currentTab;
	/**
	 * True when onActivityCreated received saved state; onResume and initPrivateChatList then
	 * leave the pane where it is instead of moving it.
	 */
	private boolean wasRestored;
	
	private static final String STATE_KEY_LAST_SELECTED_CHAT = "last_opened_chat";

	/**
	 * Order must match the tab constants; its length is also the tab count.
	 */
	private int[] TAB_TITLE_ARRAY = new int[] { R.string.chat_action_private_chats, R.string.chat_action_chat_rooms, };
	protected ChatRoomUserListFragment userListFragment;

	/**
	 * Mirrors the last JoinRoomAction result and is reset when a private chat opens; it gates the
	 * room user list menu item.
	 */
	protected boolean joinedInChatRoom;
	
	public CommunicationsFragment() {
	}



	/**
	 * setHasOptionsMenu runs before super, and injectViewById must run before initUI and initTabs
	 * because both read getView(). tryRestoreState runs last so wasRestored is set before onResume
	 * reads it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onActivityCreated(savedInstanceState);
		injectViewById(R.layout.fragment_communications);
		activity = (MainActivity) getActivity();
		childFragmentManager = getChildFragmentManager();
		initUI();
		initTabs();
        getFragmentMediator().hideBottomMenu();
        tryRestoreState(savedInstanceState);
	}
	
	/**
	 * Dropping every pending callback keeps delayed openPane and showChatRoom runnables from
	 * running against a detached fragment.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		hideKeyboard();
		handler.removeCallbacksAndMessages(null);
	}
	

	public CommunicationsChat getSelectedChat() {
		return selectedChat;
	}

	/**
	 * The adapter uses the child fragment manager, so both list fragments are children of this
	 * fragment and can be found by their pager tags.
	 */
	protected void initTabs() {
		FragmentPagerAdapter adapter = createChatListPagerAdapter();
		pager = (ViewPager) getView().findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pageIndicator = (CounterTabLayout) getView().findViewById(R.id.indicator);
		pageIndicator.setupWithViewPager(pager);
		pageIndicator.setOnTabSelectedListener(onPageChangeListener, pager);
	}

	protected FragmentPagerAdapter createChatListPagerAdapter(){
		return new ChatListPagerAdapter(getChildFragmentManager());
	}
	protected class ChatListPagerAdapter extends FragmentPagerAdapter {

		public ChatListPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentForPosition(position);
		}

		/**
		 * Positions other than the two tab constants yield null, so a subclass that raises
		 * getTabCount needs to override this as well.
		 */
		protected Fragment getFragmentForPosition(int position){
			ListFragment fragment = null;
			switch (position) {
				case TAB_PRIVATE_CHATS:
					fragment = getPrivateChatsFragment();
					break;
				case TAB_CHAT_ROOMS:
					fragment = getChatRoomsFragment();
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return getTabCount();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range; for position 1 it reads TAB_TITLE_ARRAY[1 % 2],
			// the chat rooms string, upper-cased.
			return getString(TAB_TITLE_ARRAY[position % TAB_TITLE_ARRAY.length]).toUpperCase();
		}
	}
	
	@Override
	public int getActionBarTitleView() {
		// The layout with a menu is used on the rooms tab or when the selected user offers SMS
		// chat; otherwise the layout without a menu is used.
		if(currentTab == TAB_CHAT_ROOMS || isSmsChatAvailable())
			return R.layout.action_bar_title;
		else {
			return R.layout.action_bar_title_without_menu;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		refreshUsersListMenuItemVisibility();
		
		// On a fresh start the pane closes if a chat is already selected or the arguments ask for
		// a private chat; otherwise the list slides open after 300 ms.
		if(!wasRestored){
			if (selectedChat != null || isNeedShowPrivateChat()) {
				closePane();
			} else {
				openPaneDelayed();
			}
		}
        // Added here and removed in onPause, so vCard updates arrive only while the fragment is
        // resumed.
        getApplication().getUserManager().addUserInfoListener(userInfoReceiveListener);
	}
    @Override
    public void onPause() {
        super.onPause();
        getApplication().getUserManager().removeUserInfoListener(userInfoReceiveListener);
    }

	/**
	 * Does nothing in landscape, where paneLayout stays null; the runnable also invalidates the
	 * menu after opening.
	 */
	public void openPaneDelayed() {
		if(paneLayout != null){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openPane();
					refreshUsersListMenuItemVisibility();
				}
			}, OPEN_PANE_DELAY);
		}
	}

	protected void openPane(){
		if(paneLayout != null){
			paneLayout.openPane();
		}
	}

	protected void closePane(){
		if(paneLayout != null){
			paneLayout.closePane();
		}
	}

	/**
	 * Needs the pager from initTabs. The presence of SHOW_CHAT_ROOMS, whatever its value, picks
	 * the rooms tab. The chat-with-user argument is applied only on the private tab and only when
	 * no chat is selected, so a restored selection wins. Example: arguments with both keys give
	 * currentTab 1 and the user is ignored.
	 */
	protected void processExtras() {
		if(pager != null){
			Bundle extras = getArguments();
			currentTab = TAB_PRIVATE_CHATS;
			if (extras != null && extras.containsKey(EXTRAS_KEY_SHOW_CHAT_ROOMS)) {
				currentTab = TAB_CHAT_ROOMS;
			}
			
			if (currentTab == TAB_PRIVATE_CHATS && extras != null && extras.containsKey(EXTRAS_KEY_CHAT_WITH_USER) && selectedChat == null) {
				User chatMate = extras.getParcelable(EXTRAS_KEY_CHAT_WITH_USER);
				selectedChat = communicateWithUser(chatMate);
			}
			
			pager.setCurrentItem(currentTab);	
		}
	}

	public CommunicationsChat communicateWithUser(User chatMate) {
		return getPrivateChatsFragment().communicateWithUser(chatMate);
	}

	/**
	 * Only the key's presence is checked, not its value.
	 */
	public boolean isNeedShowPrivateChat(){
		Bundle extras = getArguments();
		if (extras != null) {
			return extras.containsKey(EXTRAS_KEY_CHAT_WITH_USER);
		}
		return false;
	}

	SlidingPaneLayout.PanelSlideListener paneListener = new SlidingPaneLayout.PanelSlideListener() {
		@Override
		public void onPanelSlide(View panel, float slideOffset) {
		
		}

		// The keyboard is hidden when the list pane opens, because the chat input is then covered.
		@Override
		public void onPanelOpened(View panel) {
			hideKeyboard();
		}

		@Override
		public void onPanelClosed(View panel) {
			
		}
	};

	/**
	 * The sliding pane exists only in portrait; in landscape paneLayout stays null and every pane
	 * helper becomes a no-op. A fade color of 0 is transparent, so the list is not dimmed while
	 * sliding.
	 */
	protected void initUI() {
		if (ScreenUtils.isPortrait(getActivity())) {
			paneLayout = (SlidingPaneLayout) getView().findViewById(R.id.sliding_pane_layout);
			paneLayout.setParallaxDistance(getResources().getDimensionPixelSize(R.dimen.Communications_ChatList_Slide_Margin));
			paneLayout.setShadowResource(R.drawable.bg_chat_shadow);
			paneLayout.setSliderFadeColor(0);
			paneLayout.setPanelSlideListener(paneListener);
		}
	}

	protected void hideKeyboard() {
		getApplication().getFragmentMediator().hideKeyboard();
	}

    @Override
	public void onCommunicationsChatSelected(CommunicationsChat chat) {
		showPrivateChat(chat);
		pager.setCurrentItem(TAB_PRIVATE_CHATS);
		closePane();
	}

	@Override
	protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
		super.createOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_chat, menu);
		
		// The user list only makes sense for a room that the last JoinRoomAction reported as
		// joined.
		boolean showUserList = (selectedChat != null && selectedChat.getType().equals(ChatType.ROOM) && joinedInChatRoom);
		menu.findItem(R.id.action_show_user_list).setVisible(showUserList);
		menu.findItem(R.id.action_show_sms_chat).setVisible(isSmsChatAvailable());
	}
	
	/**
	 * Returns false at any missing link: no selected chat, user not found, no vCard, no SMS chat
	 * data, or the sms_chats_enable resource set to false.
	 */
	private boolean isSmsChatAvailable() {
		boolean smsChatAvailable = false;
		if (selectedChat != null) {
			String selectedChatId = selectedChat.getChatId();
			User selectedUser = getApplication().getUserManager().findUserById(selectedChatId);
			if (selectedUser != null && selectedUser.getVCard() != null && selectedUser.getVCard().getSmsChatDataParcelable() != null) {
				if(getApplication().getResources().getBoolean(R.bool.sms_chats_enable)){
					smsChatAvailable = selectedUser.getVCard().getSmsChatDataParcelable().isSmsChatAvailable();
				}
			}
		}
		return smsChatAvailable;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Toggles the right drawer holding the room user list; true is returned for every item,
		// handled or not.
		if(item.getItemId() == R.id.action_show_user_list){
			if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
				closeRightMenu();
			}
			else {
				openRightMenu();
			}
		}
		else if (item.getItemId() == R.id.action_show_sms_chat) {
			getApplication().getTrackingManager().trackEvent(GATracking.Category.CHAT, GATracking.Action.CLICK, GATracking.Label.SMS_CHAT_BUTTON);
			String selectedChatId = selectedChat.getChatId();
			User selectedUser = getApplication().getUserManager().findUserById(selectedChatId);
			getDialogHelper().showSmsChatDialog(selectedUser, SmsAction.Place.CHAT);
		}
		
		return true;
	}

	public void showPrivateChat(CommunicationsChat chat) {
		// Reset even when the guard below skips the swap, so the user list item hides for any
		// private chat request.
		joinedInChatRoom = false;
		getApplication().getTrackingManager().trackPageView(GATracking.Pages.PRIVATE_CHAT);
		// Fragment transactions are only committed while the activity is resumed and this fragment
		// is added; committing after the state is saved throws.
		if (activity.isActivityResumed() && isAdded()) {
			User user = getApplication().getUserManager().findUserById(chat.getChatId());
			// When the user is unknown locally, a User built from the chat id alone still lets the
			// chat open.
			if(user == null){
				user = new User(chat.getChatId());
			}
			
			ActivePrivateChatFragment chatFragment = getActivePrivateChatFragment(user);
			// Every private chat shares one tag, so the previous chat or room fragment in
			// active_chat_root is replaced rather than stacked.
			childFragmentManager.beginTransaction().replace(R.id.active_chat_root, chatFragment, FRAGMENT_PRIVATE_CHATS_KEY).commit();
			
			selectedChat = chat;
			
			getPrivateChatsFragment().setChatSelected(chat);
			
			clearChatRoomSelection();
			
			// The right drawer holds the room user list, so it is locked closed for private chats.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			refreshUsersListMenuItemVisibility();
			refreshActionBarTitle();
		}
	}
	
	protected void clearChatRoomSelection(){
		getChatRoomsFragment().clearSelection();
	}

	protected void refreshActionBarTitle() {
		getApplication().getEventBus().post((new BusEventUpdateActionBarTitle()));
	}

	/**
	 * Finds the fragment the pager adapter already added; if there is none yet, a new instance is
	 * created and the adapter adds it. The listener and extra user are reapplied on every call, so
	 * a fragment recreated by the FragmentManager gets them too.
	 */
	protected PrivateChatListFragment getPrivateChatsFragment() {
		String name = makeFragmentName(R.id.pager, TAB_PRIVATE_CHATS);
		PrivateChatListFragment fragment = (PrivateChatListFragment) getChildFragmentManager().findFragmentByTag(name);
		if (fragment == null) {
			fragment = createPrivateChatsFragment();
		}
		fragment.setChatListener(this);
		
		addPrivateChatIfNeeds(fragment);
		
		return fragment;
	}

	private void addPrivateChatIfNeeds(PrivateChatListFragment fragment) {
		Bundle extras = getArguments();
		if (extras != null && extras.containsKey(EXTRAS_KEY_CHAT_WITH_USER)) {
			User chatMate = extras.getParcelable(EXTRAS_KEY_CHAT_WITH_USER);
			fragment.setAdditionalUser(chatMate);
		}
	}
	
	/**
	 * Matches the tag format FragmentPagerAdapter gives its fragments, e.g. "android:switcher:" +
	 * pager id + ":1" for the rooms tab.
	 */
	protected String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	protected ChatRoomListFragment getChatRoomsFragment() {
		String name = makeFragmentName(R.id.pager, TAB_CHAT_ROOMS);
		ChatRoomListFragment fragment = (ChatRoomListFragment) getChildFragmentManager().findFragmentByTag(name);
		if (fragment == null) {
			fragment = ChatRoomListFragment.newInstance();
		}
		fragment.setChatRoomListener(this);
		return fragment;
	}

	private String getActiveChatFragmentTag(User user) {
		return FRAGMENT_PRIVATE_CHAT_KEY + user.getId();
	}


	/**
	 * Runs processExtras first so currentTab and any requested chat are known. A selected private
	 * chat is reopened, and a selected room waits for onChatRoomsListReceived. With nothing
	 * selected, the first private chat opens if any exist on the private tab, and with no private
	 * chats the pager moves to rooms.
	 */
	@Override
	public void onChatListCreated() {
		processExtras();
		
		if(selectedChat != null){
			if (selectedChat.getType().equals(ChatType.PRIVATE)) {
				initPrivateChatList();
			}		
		}
		else {
		
			if(getPrivateChatsFragment().getChatsCount() > 0 && currentTab == TAB_PRIVATE_CHATS){
				selectedChat = getSelectedChatByPosition(0);
				showPrivateChat(selectedChat);
			}
			else if(getPrivateChatsCount() == 0) {
				pager.setCurrentItem(TAB_CHAT_ROOMS);
			}
		
		}
		
		refreshUsersListMenuItemVisibility();
	}

	protected CommunicationsChat getSelectedChatByPosition(int position) {
		return getPrivateChatsFragment().getChatByPosition(position);
	}

	protected int getPrivateChatsCount() {
		return getPrivateChatsFragment().getChatsCount();
	}

	/**
	 * showPrivateChat also marks the chat as selected; the pane closes only on a fresh start.
	 */
	protected void initPrivateChatList() {
		showPrivateChat(selectedChat);
		getPrivateChatsFragment().setChatSelected(selectedChat);
		if(!wasRestored){
			closePane();
		}
	}

	@Override
	public void onChatReceivedMessage(CommunicationsChat chat) {
		
	}

	@Override
	public void onChatRoomSelected(RoomInfo info) {
		trackSelectEvent(GATracking.Label.CHAT_ROOM);

		String roomJid = info.getRid();

        boolean alreadySelectedChat = selectedChat != null && roomJid.equals(selectedChat.getChatId());
		if (alreadySelectedChat) {
            if (roomJid.equals(selectedChat.getChatId())) {
                closePane();
            }
		} else {
			showChatRoom(roomJid);
			pager.setCurrentItem(TAB_CHAT_ROOMS);
			closePane();
		}
	}

	protected void showChatRoom(String roomJid) {
		// Returns before tracking when not added; once added, the page view is tracked even if the
		// activity is not resumed and nothing else happens.
		if(!isAdded())
			return;
		
		trackShowChatRoom(roomJid);

		if (activity.isActivityResumed()) {
			ActiveChatRoomFragment chatFragment = (ActiveChatRoomFragment) childFragmentManager.findFragmentByTag(FRAGMENT_CHAT_ROOM_TAG);
			if(needCreateChatRoomFragment(chatFragment, roomJid)){
				chatFragment = getChatRoomFragment(roomJid);
			}

			showChatRoomFragment(chatFragment);
			
			CommunicationsChat chat = new CommunicationsChat();
			chat.setType(ChatType.ROOM);
			chat.setChatId(roomJid);
			selectedChat = chat;
			
			getChatRoomsFragment().setChatSelected(roomJid);
			
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			refreshUsersListMenuItemVisibility();
			refreshActionBarTitle();
		}
	}

	protected void trackShowChatRoom(String roomJid) {
		getApplication().getTrackingManager().trackPageView(GATracking.Pages.CHAT_ROOM);
	}

	/**
	 * Example: a null fragment, or one holding room "a" when "b" is asked for, gives true; a
	 * fragment whose room id is null is reused.
	 */
	protected boolean needCreateChatRoomFragment(ActiveChatRoomFragment chatRoomFragment, String roomId) {
		return chatRoomFragment == null || (chatRoomFragment.getRoomId() != null && !chatRoomFragment.getRoomId().equals(roomId));
	}
	
	protected void showChatRoomFragment(ActiveChatRoomFragment chatRoomFragment) {
		// The room fragment uses its own tag in the same container, so it replaces an open private
		// chat, and the reverse also holds.
		childFragmentManager.beginTransaction().replace(R.id.active_chat_root, chatRoomFragment, FRAGMENT_CHAT_ROOM_TAG).commit();
	}

	protected ActiveChatRoomFragment getChatRoomFragment(String rid) {
		return ActiveChatRoomFragment.newInstance(rid);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// selectedChat may be null here, and tryRestoreState then restores null.
		outState.putParcelable(STATE_KEY_LAST_SELECTED_CHAT, selectedChat);
		super.onSaveInstanceState(outState);
	}

	/**
	 * A fresh start posts a title refresh; a restart restores the selected chat, and
	 * onChatListCreated and onChatRoomsListReceived then reopen it.
	 */
	protected void tryRestoreState(Bundle savedInstanceState) {
		wasRestored = savedInstanceState != null;
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(STATE_KEY_LAST_SELECTED_CHAT)) {
				selectedChat = savedInstanceState.getParcelable(STATE_KEY_LAST_SELECTED_CHAT);
			}
		} else {
			refreshActionBarTitle();
		}
	}
	
    @Override
    public void onChatRoomsListReceived() {
		//если хотим сходу получить сообщение в чате нужно дождаться загрузки списка комнат
		if (selectedChat != null && selectedChat.getType().equals(ChatType.ROOM)) {
			// Opening is delayed by FIRST_OPEN_DURATION after the room list arrives rather than
			// done at once.
			openChatroomDelayed(selectedChat.getChatId());
		}
    }

	private void openChatroomDelayed(final String jid) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showChatRoom(jid);
			}
		}, FIRST_OPEN_DURATION);
	}

    @Override
    public String getTagForFragment() {
        return COMMUNICATIONS_FRAGMENT_TAG;
    }

	protected int getTabCount() {
		return TAB_TITLE_ARRAY.length;
	}

	/**
	 * Records the new tab and moves the selection highlight to the matching list when a chat is
	 * selected.
	 */
	private TabLayout.OnTabSelectedListener onPageChangeListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			currentTab = tab.getPosition();
			if(selectedChat != null){
				selectChatInList(selectedChat);
			}
			
			refreshUsersListMenuItemVisibility();
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}

		// Clears the highlight in the other list so that only the current tab's list marks the
		// selected chat.
		protected void selectChatInList(CommunicationsChat chat) {
			if(currentTab == TAB_CHAT_ROOMS){
				trackSelectEvent(GATracking.Label.CHAT_ROOM);
				getPrivateChatsFragment().clearSelection();
				getChatRoomsFragment().setChatSelected(selectedChat.getChatId());
			}
            else if(currentTab == TAB_PRIVATE_CHATS){
				trackSelectEvent(GATracking.Label.PRIVATE_CHAT);
				getChatRoomsFragment().clearSelection();
				getPrivateChatsFragment().setChatSelected(selectedChat);
			}
		}
	};


	@Override
	public boolean onBackPressed() {
		boolean handled = true;
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			closeRightMenu();
		} else if (paneLayout != null && !isPaneOpened()){
			openPane();
		}
		else{
			handled = super.onBackPressed();
		}
		
		return handled;
	}

	/**
	 * Always false in landscape, where no pane exists.
	 */
	protected boolean isPaneOpened() {
		boolean result = false;
		if(paneLayout != null){
			result = paneLayout.isOpen();
		}
		return result;
	}

	
	/**
	 * Invalidate menu to show/hide users from room
	 */
	protected void refreshUsersListMenuItemVisibility() {
		// Invalidation makes createOptionsMenu run again, re-evaluating the user list and SMS
		// items against current state.
		getActivity().supportInvalidateOptionsMenu();
	}
	
	@Override
	protected void initRightMenu() {
		super.initRightMenu();
		initUsersChatListFragment();
	}
	
	
	/**
	 * The title and SMS availability both read the selected user's vCard, so they are refreshed
	 * when that user's vCard arrives.
	 */
	private UserManager.UserInfoReceiveListener userInfoReceiveListener = new UserManager.UserInfoReceiveListener() {
		
		@Override
		public void vCardReceived(User user) {
			if (selectedChat != null) {
				String selectedChatId = selectedChat.getChatId();
				User selectedUser = getApplication().getUserManager().findUserById(selectedChatId);
				if (selectedUser != null && user.getId().equals(selectedUser.getId())) {
					getApplication().getEventBus().post(new BusEventUpdateActionBarTitle());
					refreshUsersListMenuItemVisibility();
				}
			}
		}
	};


	@Override
	public void onStart() {
		super.onStart();
		
		trackCommunicationShow();
		
		getApplication().getNetworkManager().registerRoomMessage(this, CloseRoomMessage.class);
		getApplication().getNetworkManager().registerRPCAction(this, JoinRoomAction.class);
		getApplication().getEventBus().register(this, BusEventResetCurrentFragment.class);
	}
	
	protected void trackCommunicationShow() {
		getApplication().getTrackingManager().trackPageView(GATracking.Pages.CHAT_ROOM_LIST);
	}

	@Override
	public void onStop() {
		super.onStop();

		getApplication().getNetworkManager().unregisterRoomMessages(this);
		getApplication().getNetworkManager().unregisterRPCActions(this);
		getApplication().getEventBus().unregister(this);
	}
	
	/**
	 * The drawer container belongs to the activity, so the list goes into the activity's fragment
	 * manager, and only once per instance of this fragment.
	 */
	private void initUsersChatListFragment() {
		if (userListFragment == null) {
            userListFragment = getChatRoomUserListFragment();
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer_container, userListFragment)
					.commit();
		}
	}

    protected ChatRoomUserListFragment getChatRoomUserListFragment() {
        return ChatRoomUserListFragment.newInstance();
    }

    @Override
	public boolean hasRightDrawerMenu() {
		return true;
	}

	
	@Override
	public String getTitle() {
		String title = null;
		
		if (selectedChat != null && selectedChat.getType().equals(ChatType.PRIVATE)) {
			String selectedChatId = selectedChat.getChatId();
			User selectedUser = getApplication().getUserManager().findUserById(selectedChatId);
			title = createChatTitle(selectedUser);
		}

        if(title == null) {
            title =  getString(R.string.side_navigation_communications);
        }
		return title;
	}

    protected String createChatTitle(User selectedUser) {
        String chatTitle = null;
        if (selectedUser != null && selectedUser.getVCard() != null) {
            chatTitle = selectedUser.getVCard().getScreenName();
        }
        return chatTitle;
    }

    protected void trackSelectEvent(GATracking.Label label) {
        getApplication().getTrackingManager().trackEvent(GATracking.Category.CHAT, GATracking.Action.SELECT, label);
    }
    protected PrivateChatListFragment createPrivateChatsFragment() {
        return PrivateChatListFragment.newInstance();
    }

	protected ActivePrivateChatFragment getActivePrivateChatFragment(User user) {
		// An existing private chat fragment is reused when it already holds this user; otherwise a
		// new one is created for the user.
		ActivePrivateChatFragment activePrivateChatFragment = (ActivePrivateChatFragment) childFragmentManager.findFragmentByTag(FRAGMENT_PRIVATE_CHATS_KEY);
		if(needCreatePrivateChatFragment(activePrivateChatFragment, user)){
			activePrivateChatFragment = createActiveChatFragment(user);
		}
		return activePrivateChatFragment;
	}

	private boolean needCreatePrivateChatFragment(ActivePrivateChatFragment activePrivateChatFragment, User user) {
		// A fragment whose chat mate is null is reused rather than replaced.
		return activePrivateChatFragment == null || (activePrivateChatFragment.getChatMate() != null && !activePrivateChatFragment.getChatMate().equals(user));
	}

	protected ActivePrivateChatFragment createActiveChatFragment(User user) {
		return ActivePrivateChatFragment.newInstance(user);
	}


	/**
	 * Handler overload for the CloseRoomMessage type registered in onStart.
	 */
	private void onRPCAction(CloseRoomMessage chatRoomMessage) {
		closeChatRoom();
	}

	/**
	 * Removing the room fragment leaves the chat area empty, so the list pane reopens after 300
	 * ms.
	 */
	public void closeChatRoom() {
		Fragment fr = childFragmentManager.findFragmentByTag(FRAGMENT_CHAT_ROOM_TAG);
		if (fr != null) {
			childFragmentManager.beginTransaction().remove(fr).commit();
			openPaneDelayed();
		}
	}

	/**
	 * Unlike closeChatRoom, the pane is not reopened here.
	 */
	public void closePrivateChat() {
		Fragment fr = childFragmentManager.findFragmentByTag(FRAGMENT_PRIVATE_CHATS_KEY);
		if (fr != null) {
			childFragmentManager.beginTransaction().remove(fr).commit();			
		}
	}

	/**
	 * A failed join with ERROR status and a data map closes the room and opens the payment page
	 * with the map's "body" value. The joined flag then takes the result either way.
	 */
	private void onRPCAction(JoinRoomAction joinRoomAction) {
		if(!joinRoomAction.isSuccess() && joinRoomAction.getResponse().getResult().getStatus() == RPCResult.Status.ERROR){
			@SuppressWarnings("unchecked")
			Map<String, String> data = (Map<String, String>) joinRoomAction.getResponse().getResult().getData();
			if(data != null){
				closeChatRoom();
				getApplication().getPaymentManager().showPaymentPage(data.get("body"));
			}
		}
		joinedInChatRoom = joinRoomAction.isSuccess();
		refreshUsersListMenuItemVisibility();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		getApplication().getChatManager().quitFromChatRooms();
	}
	

	/**
	 * Opens the list pane at once, with no delay, and does nothing in landscape.
	 */
	public void onEvent(BusEventResetCurrentFragment busEventResetCurrentFragment) {
		if (paneLayout != null) {
			paneLayout.openPane();
		}
	}
}
