/*
 * Sends every server action through one lazily made ServerSession. When its callback fires, it
 * first does its own bookkeeping: maintenance notice, login state, profile storage, logout cleanup
 * and the version check. It then hands the action by reflection to each object registered for the
 * action's exact class. A login or registration sets loginPending and asks for the own profile;
 * only when that profile arrives are the socket opened and BusEventLogin posted. On the single
 * WebSocket, RPC calls carry an increasing id that is kept in pendingRpcs until the matching reply
 * comes, and pushed room messages are matched to registered classes by a name derived from each
 * class.
 */
package com.galbeto.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventAppOnMaintenance;
import com.galbeto.sdk.events.BusEventConnectionChange;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventLogout;
import com.galbeto.sdk.events.BusEventSmsChatPaymentSuccess;
import com.galbeto.sdk.model.SearchData;
import com.galbeto.sdk.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.actions.ActivitiesAction;
import tn.phoenix.api.actions.ActivitiesUpdateAction;
import tn.phoenix.api.actions.AddUserLikeAction;
import tn.phoenix.api.actions.AuthAction;
import tn.phoenix.api.actions.BlackListAction;
import tn.phoenix.api.actions.ChangeSafeModeAction;
import tn.phoenix.api.actions.ChatListAction;
import tn.phoenix.api.actions.ChatRoomListAction;
import tn.phoenix.api.actions.ChatRoomMessagesAction;
import tn.phoenix.api.actions.ChatRoomSendAction;
import tn.phoenix.api.actions.ChatRoomUsersAction;
import tn.phoenix.api.actions.FavoriteAction;
import tn.phoenix.api.actions.FavoritesAction;
import tn.phoenix.api.actions.GeoSuggestAction;
import tn.phoenix.api.actions.LikeOrNotGalleryAction;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.LogoutAction;
import tn.phoenix.api.actions.MailHistoryAction;
import tn.phoenix.api.actions.MatchesAction;
import tn.phoenix.api.actions.MinAppVersionAction;
import tn.phoenix.api.actions.MyLikesAction;
import tn.phoenix.api.actions.NotificationSubscriptionsAction;
import tn.phoenix.api.actions.PaymentZoneAction;
import tn.phoenix.api.actions.PhotoAction;
import tn.phoenix.api.actions.PhotoUploadAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.ProfileUpdateAction;
import tn.phoenix.api.actions.RegistrationAction;
import tn.phoenix.api.actions.RestorePasswordAction;
import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.SendMailAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.SkipUserLikeAction;
import tn.phoenix.api.actions.SmsAction;
import tn.phoenix.api.actions.UnblockAction;
import tn.phoenix.api.actions.WhoLikedMeAction;
import tn.phoenix.api.actions.WinkAction;
import tn.phoenix.api.data.SafeMode;
import tn.phoenix.api.data.ServerResponse;
import tn.phoenix.api.data.notification.NotificationSubscriptionsData;
import tn.phoenix.api.rpc.RPCResponse;

/**
 * Sends the server actions through the phoenix session and hands each reply, after its own
 * bookkeeping, to the objects registered for the action's class (their onServerAction(ThatAction)).
 * Also keeps the socket connection that carries RPC calls and room messages (onRPCAction(X)).
 */
public class NetworkManager {

	private final DatingApplication application;
	/**
	 * Socket callbacks arrive on the client's own thread and are reposted through this handler, so
	 * flushing and message handling run on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Made on first use by getPhoenixSession, which is the only place that reads this field.
	 */
	private ServerSession session;
	/**
	 * Keyed by exact class: dispatch looks up action.getClass(), so a handler registered for a
	 * superclass never receives its subclasses.
	 */
	private final Map<Class<?>, List<Object>> serverActionHandlers = new HashMap<Class<?>, List<Object>>();
	private final Map<Class<?>, List<Object>> rpcHandlers = new HashMap<Class<?>, List<Object>>();
	private final Map<Class<?>, List<Object>> roomMessageHandlers = new HashMap<Class<?>, List<Object>>();
	/**
	 * Set by a successful login or registration (or a session kept from an earlier start) until
	 * the own profile arrives; then BusEventLogin is posted.
	 */
	private boolean loginPending;

	private final Gson gson = GsonConfig.createGson();
	private WebSocketClient socket;
	/**
	 * The last RPC id used. It is incremented before each call, so the first call gets 1.
	 */
	private int rpcId;
	/**
	 * Calls that were sent but not yet answered, by id. An entry is removed when its reply comes,
	 * and all are cleared on logout, so a late reply to a cleared id is dropped.
	 */
	private final Map<Integer, Object> pendingRpcs = new HashMap<Integer, Object>();
	/**
	 * Outgoing JSON held until the socket is open. It is emptied after each flush and on logout.
	 */
	private final List<String> socketQueue = new ArrayList<String>();

	/**
	 * One shared callback for all actions, so every reply goes through onServerActionCompleted.
	 */
	private final ServerSession.Callback callback = new ServerSession.Callback() {
		@Override
		public void onActionCompleted(ServerAction<?> action) {
			onServerActionCompleted(action);
		}
	};

	public NetworkManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 a runtime receiver must say whether other apps may send to it;
			// RECEIVER_NOT_EXPORTED keeps it private to this app and the system.
			application.registerReceiver(connectivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			application.registerReceiver(connectivityReceiver, filter);
		}
		// A session still alive from an earlier start is treated like a fresh login: the profile
		// is fetched with dictionaries, and its arrival opens the socket and posts BusEventLogin.
		if (isLoggedIn()) {
			loginPending = true;
			requestCurrentUserInfo(true);
		}
	}

	public ServerSession getPhoenixSession() {
		if (session == null) {
			session = new ServerSession(application);
		}
		return session;
	}

	public String getPhoenixDomain() {
		return getPhoenixSession().getBaseUrl();
	}

	public boolean isLoggedIn() {
		return getPhoenixSession().isAlive();
	}

	public boolean checkNetworkStatus() {
		ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sticky broadcast delivered at registration gives the current state, not a
			// change, so it posts nothing.
			if (!isInitialStickyBroadcast()) {
				application.getEventBus().post(new BusEventConnectionChange());
			}
		}
	};

	// region Server actions

	public void sendAction(ServerAction<?> action) {
		getPhoenixSession().send(action, callback);
	}

	/**
	 * One handler can register for several classes at once, and registering it twice for the same
	 * class adds it only once.
	 */
	public void registerServerAction(Object handler, Class<?>... actionClasses) {
		register(serverActionHandlers, handler, actionClasses);
	}

	public void unregisterServerAction(Object handler, Class<?> actionClass) {
		// Unlike unregisterAll, this leaves an emptied list in the map.
		List<Object> handlers = serverActionHandlers.get(actionClass);
		if (handlers != null) {
			handlers.remove(handler);
		}
	}

	public void unregisterServerActions(Object handler) {
		unregisterAll(serverActionHandlers, handler);
	}

	private void onServerActionCompleted(ServerAction<?> action) {
		ServerResponse<?> response = action.getResponse();
		// A maintenance status is announced whatever the action is. The action still goes on to
		// its own branch and to the handlers.
		if (response != null && response.getStatus() == ServerResponse.Status.MAINTENANCE) {
			application.getEventBus().post(new BusEventAppOnMaintenance());
		}
		// Only the first matching branch runs. A failed ProfileUpdateAction or
		// ChangeSafeModeAction matches no branch and goes straight to the handlers.
		if (action instanceof AuthAction) {
			onAuthCompleted((AuthAction) action);
		} else if (action instanceof ProfileAction) {
			onProfileReceived((ProfileAction) action);
		} else if (action instanceof LogoutAction) {
			onLoggedOut();
		} else if (action instanceof MinAppVersionAction) {
			onMinAppVersionReceived((MinAppVersionAction) action);
		} else if ((action instanceof ProfileUpdateAction || action instanceof ChangeSafeModeAction) && action.isSuccess()) {
			// After a successful profile or safe-mode change, the own profile is fetched again
			// without dictionaries so the stored current user follows the change.
			requestCurrentUserInfo(false);
		} else if (action instanceof SmsAction && action.isSuccess()) {
			application.getEventBus().post(new BusEventSmsChatPaymentSuccess());
		} else if (action instanceof SmsAction) {
			// A failed SMS request shows the server's error text as a long toast.
			Toast.makeText(application, action.getResponse().getMeta().getError(), Toast.LENGTH_LONG).show();
		}
		// Registered handlers run last, after the bookkeeping above, so they already see the
		// updated current user or logout state.
		dispatch(serverActionHandlers, action, "onServerAction");
	}

	private void onAuthCompleted(AuthAction action) {
		if (action.isSuccess()) {
			PreferenceManager preferenceManager = application.getPreferenceManager();
			// Every successful login or registration increments the stored login index before the
			// profile is requested.
			preferenceManager.incrementLoginIndex();
			// The new-registration flag is set only for a RegistrationAction whose getLogin() is
			// not null, never for a plain LoginAction.
			if (action instanceof RegistrationAction && ((RegistrationAction) action).getLogin() != null) {
				preferenceManager.setIsNewRegistration(true);
			}
			// This reply does not finish the login; the profile reply does, in onProfileReceived.
			loginPending = true;
			requestCurrentUserInfo(true);
		}
	}

	private void onProfileReceived(ProfileAction action) {
		if (!action.isSuccess()) {
			return;
		}
		UserManager userManager = application.getUserManager();
		// An own-profile reply replaces the current user; any other profile is handed to
		// onUserInfoReceived.
		if (action.isOwnProfileRequest()) {
			userManager.setCurrentUser(action.getResponse().getData());
			application.getEventBus().post(new BusEventCurrentUserInfoReceived());
			// loginPending makes the socket and BusEventLogin happen once per login. Later
			// own-profile refreshes, such as the one after a profile update, only post
			// BusEventCurrentUserInfoReceived.
			if (loginPending) {
				loginPending = false;
				connectSockets();
				application.getEventBus().post(new BusEventLogin());
			}
		} else {
			userManager.onUserInfoReceived(action.getResponse().getData());
		}
	}

	private void onLoggedOut() {
		// With loginPending cleared, a profile reply still in flight cannot announce a login after
		// logout.
		loginPending = false;
		// Closing also drops queued socket messages and unanswered RPC calls.
		closeSockets();
		application.getUserManager().clear();
		application.getEventBus().post(new BusEventLogout());
	}

	private void onMinAppVersionReceived(MinAppVersionAction action) {
		// The update dialog appears only for a successful reply whose minimum is newer than the
		// version the session reports.
		if (action.isSuccess() && action.isNewerThan(getPhoenixSession().getAppVersion())) {
			application.getDialogHelper().showUpdateAppDialog();
		}
	}

	// endregion

	// region Requests

	public void requestLogin(String email, String password) {
		sendAction(new LoginAction(email, password));
	}

	public void requestRegistration(RegistrationAction action) {
		// Every registration, including the Google and Facebook ones below, carries the tracking
		// client id.
		action.setTrackingClientId(application.getTrackingManager().getClientId());
		sendAction(action);
	}

	public void requestRestorePassword(String email) {
		sendAction(new RestorePasswordAction(email));
	}

	public void requestLogout() {
		sendAction(new LogoutAction());
	}

	public void requestGooglePlusConnectedUser() {
		requestRegistration(new RegistrationAction(application.getPreferenceManager().getGooglePlusAuthToken()));
	}

	public void requestFacebookUser(String token, long expiration) {
		requestRegistration(new RegistrationAction(token, expiration));
	}

	public void requestMinAppVersion() {
		sendAction(new MinAppVersionAction());
	}

	/**
	 * The own profile; with the property dictionaries when asked.
	 */
	public void requestCurrentUserInfo(boolean withDictionaries) {
		ProfileAction action = new ProfileAction();
		action.setRequestProperties(withDictionaries);
		sendAction(action);
	}

	public void requestUserInfo(User user, String origin) {
		sendAction(new ProfileAction(user.getId(), origin));
	}

	public void requestProfileUpdate(User user) {
		sendAction(new ProfileUpdateAction(application.getUserManager().getProfileFields(user.getVCard())));
	}

	public void requestChangeSafeMode(SafeMode mode) {
		sendAction(new ChangeSafeModeAction(mode));
	}

	public void requestPaymentZones() {
		sendAction(new PaymentZoneAction());
	}

	public void requestMyLikesList(int page) {
		sendAction(new MyLikesAction(page));
	}

	public void requestMatchesList() {
		// Both lists are asked for page 0; MatchesManager clears its list on page 0, so this call
		// refreshes the list rather than appending to it.
		sendAction(new MatchesAction(0));
		sendAction(new WhoLikedMeAction(0));
	}

	public void requestWhoLikedMeList(int page) {
		sendAction(new WhoLikedMeAction(page));
	}

	public void requestAddUserLike(String userId) {
		sendAction(new AddUserLikeAction(userId));
	}

	public void requestSkipUserLike(String userId) {
		sendAction(new SkipUserLikeAction(userId));
	}

	public void requestAddToFavorites(String userId) {
		sendAction(new FavoriteAction(userId, true));
	}

	public void requestRemoveFromFavorites(String userId) {
		sendAction(new FavoriteAction(userId, false));
	}

	public void requestSendWink(String userId) {
		sendAction(new WinkAction(userId));
	}

	public void requestSmsChat(String userId, SmsAction.Place place) {
		sendAction(new SmsAction(userId, place));
	}

	/**
	 * The phone number SMS chats go to, saved as the profile's msisdn.
	 */
	public void requestAddPhone(String phone) {
		sendAction(new ProfileUpdateAction(Collections.singletonMap("msisdn", phone)));
	}

	public void requestPhotoUpload(byte[] jpeg) {
		sendAction(new PhotoUploadAction(jpeg));
	}

	public void requestSetMainPhoto(String photoId) {
		sendAction(new PhotoAction(photoId, PhotoAction.Type.SET_MAIN));
	}

	public void requestDeletePhoto(String photoId) {
		sendAction(new PhotoAction(photoId, PhotoAction.Type.DELETE));
	}

	public void requestLikeOrNotGallery(int offset) {
		sendAction(new LikeOrNotGalleryAction(offset));
	}

	public void requestLookupAddress(String text) {
		sendAction(new GeoSuggestAction(text));
	}

	/**
	 * Returns the action that was sent, which a caller can compare with the one its handler later
	 * receives.
	 */
	public SearchAction requestSearch(SearchData searchData, int page) {
		Map<String, String> criteria = new HashMap<String, String>();
		// A null gender or location is stored as a null value. The gender enum name is
		// lower-cased.
		criteria.put("gender", searchData.getGender() == null ? null : searchData.getGender().name().toLowerCase());
		// Numbers and flags go as their string forms: an age of 25 as "25", true as "true".
		criteria.put("startAge", String.valueOf(searchData.getStartAge()));
		criteria.put("endAge", String.valueOf(searchData.getEndAge()));
		criteria.put("online", String.valueOf(searchData.isOnline()));
		criteria.put("onlyNew", String.valueOf(searchData.isOnlyNew()));
		criteria.put("searchAll", String.valueOf(searchData.isSearchAll()));
		criteria.put("location", searchData.getLocation());
		SearchAction action = new SearchAction(criteria, page);
		sendAction(action);
		return action;
	}

	public void requestNotificationSubscriptions() {
		sendAction(new NotificationSubscriptionsAction());
	}

	public void updateNotificationSubscriptions(NotificationSubscriptionsData data) {
		sendAction(new NotificationSubscriptionsAction(data));
	}

	public void requestChatList() {
		sendAction(new ChatListAction());
	}

	public void requestMailHistory(String userId, int offset, int limit) {
		sendAction(new MailHistoryAction(userId, offset, limit));
	}

	public void requestSendMail(String userId, String body) {
		sendAction(new SendMailAction(userId, body));
	}

	public void requestChatRooms() {
		sendAction(new ChatRoomListAction());
	}

	public void requestChatRoomUsers(String roomId, int offset, int limit) {
		sendAction(new ChatRoomUsersAction(roomId, offset, limit));
	}

	public void requestChatRoomMessages(String roomId, long since) {
		sendAction(new ChatRoomMessagesAction(roomId, since));
	}

	public void requestSendRoomMessage(String roomId, String body) {
		sendAction(new ChatRoomSendAction(roomId, body));
	}

	public void requestFavorites() {
		sendAction(new FavoritesAction());
	}

	public void requestBlackList() {
		sendAction(new BlackListAction());
	}

	public void requestActivities() {
		sendAction(new ActivitiesAction());
	}

	public void requestUpdateActivities(List<String> ids, boolean delete) {
		sendAction(new ActivitiesUpdateAction(ids, delete));
	}

	public void requestUnblock(String userId) {
		sendAction(new UnblockAction(userId));
	}

	// endregion

	// region Sockets

	public void registerRPCAction(Object handler, Class<?> actionClass) {
		register(rpcHandlers, handler, actionClass);
	}

	public void unregisterRPCActions(Object handler) {
		unregisterAll(rpcHandlers, handler);
	}

	public void registerRoomMessage(Object handler, Class<?> messageClass) {
		register(roomMessageHandlers, handler, messageClass);
	}

	public void unregisterRoomMessages(Object handler) {
		unregisterAll(roomMessageHandlers, handler);
	}

	/**
	 * Opens the socket of the session when logged in and not yet connected.
	 */
	public void connectSockets() {
		String url = getPhoenixSession().getSocketUrl();
		// Does nothing when logged out, when there is no socket URL, or while a socket exists that
		// is not closed (connecting or open), so repeated calls make one connection.
		if (!isLoggedIn() || TextUtils.isEmpty(url) || (socket != null && !socket.isClosed())) {
			return;
		}
		Map<String, String> headers = new HashMap<String, String>();
		// The socket authenticates with the session id in the X-Session header.
		headers.put("X-Session", getPhoenixSession().getSessionId());
		socket = new WebSocketClient(URI.create(url), headers) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Anything queued while connecting is sent as soon as the socket opens.
						flushSocketQueue();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onSocketMessage(message);
					}
				});
			}

			// Close and error are ignored. The field keeps the dead client, and once it reports
			// itself closed the next connectSockets call, for example from sendSocketMessage,
			// builds a new one.
			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		// connect() returns at once; the handshake finishes on the client's thread, and onOpen
		// then flushes the queue.
		socket.connect();
	}

	private void closeSockets() {
		if (socket != null) {
			socket.close();
			// Nulling the field lets connectSockets build a fresh client at the next login.
			socket = null;
		}
		socketQueue.clear();
		pendingRpcs.clear();
	}

	/**
	 * Sends an RPC call {"id":n,"method":"chatrooms.joinRoom","params":{...the action's fields}};
	 * the reply {"id":n,"result":{"status","data"}} is set into the action (setResponse), which then
	 * goes to the objects registered for its class.
	 */
	public void sendRPCAction(Object action) {
		// The action's own fields, serialized by the shared Gson, become the params. Its response
		// field is removed so a reply already stored in it is not sent back.
		JsonObject params = gson.toJsonTree(action).getAsJsonObject();
		params.remove("response");
		JsonObject call = new JsonObject();
		// Pre-increment: the id sent equals rpcId afterwards, which is also the key the action is
		// stored under below.
		call.addProperty("id", ++rpcId);
		call.addProperty("method", socketName(action.getClass(), "Action"));
		call.add("params", params);
		// The call is stored before it is sent, so its reply finds it even if it comes back at
		// once.
		pendingRpcs.put(rpcId, action);
		sendSocketMessage(call.toString());
	}

	private void sendSocketMessage(String message) {
		// Every message goes through the queue. When the socket is not open, the message waits
		// there and connectSockets starts a connection whose onOpen flushes it. If connectSockets
		// returns early because of logout, no URL or a connection already under way, the message
		// stays queued.
		socketQueue.add(message);
		if (socket != null && socket.isOpen()) {
			flushSocketQueue();
		} else {
			connectSockets();
		}
	}

	private void flushSocketQueue() {
		if (socket == null || !socket.isOpen()) {
			return;
		}
		// Messages are sent in queue order, and the queue is cleared only after all have been
		// handed to the client.
		for (String message : socketQueue) {
			socket.send(message);
		}
		socketQueue.clear();
	}

	/**
	 * A reply to an RPC call carries its "id"; a room message pushed by the server is
	 * {"message":"chatrooms.closeRoom","data":{...}}.
	 */
	private void onSocketMessage(String message) {
		JsonObject json = JsonParser.parseString(message).getAsJsonObject();
		// An id marks a reply and is matched to its pending call; an unknown or already answered
		// id is ignored.
		if (json.has("id")) {
			Object action = pendingRpcs.remove(json.get("id").getAsInt());
			if (action != null) {
				// The whole reply object is parsed as RPCResponse. invoke then sets it into the
				// action through a setResponse method taking that class, declared on the action's
				// class or a superclass.
				RPCResponse response = gson.fromJson(json, RPCResponse.class);
				invoke(action, "setResponse", response);
				dispatch(rpcHandlers, action, "onRPCAction");
			}
		} else if (json.has("message")) {
			String name = json.get("message").getAsString();
			JsonElement data = json.has("data") ? json.get("data") : new JsonObject();
			// Every registered message class whose derived name equals the message name gets its
			// own freshly parsed copy of data. The key set is copied because handlers may register
			// or unregister while being called. A missing data becomes an empty object.
			for (Class<?> messageClass : new ArrayList<Class<?>>(roomMessageHandlers.keySet())) {
				if (socketName(messageClass, "Message").equals(name)) {
					dispatch(roomMessageHandlers, gson.fromJson(data, messageClass), "onRPCAction");
				}
			}
		}
	}

	/**
	 * tn.phoenix.api.rpc.chatrooms.JoinRoomAction gives "chatrooms.joinRoom".
	 */
	private static String socketName(Class<?> type, String suffix) {
		// Example: JoinRoomAction with suffix "Action" becomes JoinRoom, then joinRoom. Package
		// tn.phoenix.api.rpc.chatrooms gives group chatrooms, so the result is chatrooms.joinRoom.
		// A simple name without the suffix is kept whole.
		String name = type.getSimpleName();
		if (name.endsWith(suffix)) {
			name = name.substring(0, name.length() - suffix.length());
		}
		name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		String pack = type.getPackage().getName();
		String group = pack.substring(pack.lastIndexOf('.') + 1);
		// A class directly in a package whose last segment is rpc gets no group prefix.
		return "rpc".equals(group) ? name : group + "." + name;
	}

	// endregion

	private static void register(Map<Class<?>, List<Object>> registry, Object handler, Class<?>... classes) {
		for (Class<?> type : classes) {
			List<Object> handlers = registry.get(type);
			if (handlers == null) {
				handlers = new ArrayList<Object>();
				registry.put(type, handlers);
			}
			// A handler already in a class's list is not added again, so it is called once per
			// dispatch.
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	private static void unregisterAll(Map<Class<?>, List<Object>> registry, Object handler) {
		// Removes the handler from every class and drops the lists that become empty.
		for (Iterator<List<Object>> it = registry.values().iterator(); it.hasNext(); ) {
			List<Object> handlers = it.next();
			handlers.remove(handler);
			if (handlers.isEmpty()) {
				it.remove();
			}
		}
	}

	private static void dispatch(Map<Class<?>, List<Object>> registry, Object action, String methodName) {
		// The lookup uses the exact class; an action with no registered handlers goes nowhere.
		List<Object> handlers = registry.get(action.getClass());
		if (handlers == null) {
			return;
		}
		// Iterating a copy lets handlers register or unregister during the round without a
		// ConcurrentModificationException.
		for (Object handler : new ArrayList<Object>(handlers)) {
			// A handler unregistered by an earlier one in this round is skipped.
			if (handlers.contains(handler)) {
				invoke(handler, methodName, action);
			}
		}
	}

	/**
	 * Calls target.name(arg) through the method taking arg's class, found in target's class or a
	 * superclass, whatever its visibility.
	 */
	private static void invoke(Object target, String name, Object arg) {
		// Walks up from the target's class, so an inherited handler method is found.
		// getDeclaredMethod needs the parameter type to equal arg's runtime class exactly. When no
		// class declares a match, the call does nothing.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Method method = type.getDeclaredMethod(name, arg.getClass());
				// Lets private or package-private handler methods be called.
				method.setAccessible(true);
				method.invoke(target, arg);
				return;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				// A handler's RuntimeException is rethrown as it is and anything else is wrapped.
				// Either way it leaves dispatch, so the remaining handlers in that round are not
				// called.
				Throwable cause = e.getCause();
				throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
			}
		}
	}
}
