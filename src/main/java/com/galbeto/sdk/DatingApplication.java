/*
 * Owns the app's managers and its event bus; every manager reaches them by casting
 * getApplicationContext() to this class. onCreate builds the eager set up front, so managers that
 * register with NetworkManager in their constructors, such as ChatManager, are listening before
 * any screen starts. All other managers are built on their first getter call. Subclasses supply
 * their own fragment mediator, side menu or notification manager by overriding the create methods.
 * It also records whether a UI is shown and tells registered UIStatusListener objects when that
 * changes.
 */
package com.galbeto.sdk;

import android.app.Application;

import com.galbeto.sdk.manager.AnimationManager;
import com.galbeto.sdk.manager.BaseLeftMenuManager;
import com.galbeto.sdk.manager.ChatManager;
import com.galbeto.sdk.manager.FacebookManager;
import com.galbeto.sdk.manager.GooglePlusManager;
import com.galbeto.sdk.manager.ListLeftMenuManager;
import com.galbeto.sdk.manager.MatchesManager;
import com.galbeto.sdk.manager.MyLikesManager;
import com.galbeto.sdk.manager.NetworkManager;
import com.galbeto.sdk.manager.NotificationManager;
import com.galbeto.sdk.manager.NotificationViewManager;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.manager.PreferenceManager;
import com.galbeto.sdk.manager.PushMessageManager;
import com.galbeto.sdk.manager.RateTheAppPopupManager;
import com.galbeto.sdk.manager.ResourceManager;
import com.galbeto.sdk.manager.SearchManager;
import com.galbeto.sdk.manager.TrackingManager;
import com.galbeto.sdk.manager.TutorialManager;
import com.galbeto.sdk.manager.UserManager;
import com.galbeto.sdk.manager.WhoLikedMeManager;
import com.galbeto.sdk.model.UIStatusListener;
import com.galbeto.sdk.remarketing.RemarketingManager;
import com.galbeto.sdk.ui.DialogHelper;
import com.galbeto.sdk.ui.FragmentMediator;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Creates every manager once and hands them out. Getters create on first use, so managers may reach
 * each other from their constructors whatever the order; onCreate then creates the rest.
 */
public class DatingApplication extends Application {

	/**
	 * A private EventBus rather than the library default, so events posted here reach only
	 * subscribers registered on this instance through getEventBus().
	 */
	private final EventBus eventBus = new EventBus();
	private NetworkManager networkManager;
	private UserManager userManager;
	private PreferenceManager preferenceManager;
	private FragmentMediator fragmentMediator;
	private BaseLeftMenuManager leftMenuManager;
	private DialogHelper dialogHelper;
	private FacebookManager facebookManager;
	private TrackingManager trackingManager;
	private MyLikesManager myLikesManager;
	private SearchManager searchManager;
	private ChatManager chatManager;
	private MatchesManager matchesManager;
	private WhoLikedMeManager whoLikedMeManager;
	/**
	 * Protected because createNotificationManager assigns it directly; getNotificationManager
	 * returns this field, so an override of that method must set it.
	 */
	protected NotificationManager notificationManager;
	private NotificationViewManager notificationViewManager;
	private PushMessageManager pushMessageManager;
	private RateTheAppPopupManager rateTheAppPopupManager;
	private RemarketingManager remarketingManager;
	private ResourceManager resourceManager;
	private AnimationManager animationManager;
	/**
	 * Listeners are only ever added; nothing in this class removes them, so each one stays
	 * notified for the application's lifetime.
	 */
	private final List<UIStatusListener> uiStatusListeners = new ArrayList<UIStatusListener>();
	/**
	 * False until some code calls setHaveUI(true).
	 */
	private boolean haveUI;

	@Override
	public void onCreate() {
		// super.onCreate must run first; after it, each getter call below creates its manager only
		// if it is still null.
		super.onCreate();
		getResourceManager();
		getNetworkManager();
		getUserManager();
		getTrackingManager();
		getPaymentManager();
		getMyLikesManager();
		getSearchManager();
		getChatManager();
		getMatchesManager();
		getWhoLikedMeManager();
		getNotificationManager();
		getRemarketingManager();
		getRateTheAppPopupManager();
		// GooglePlusManager is reached through its own getInstance and not through a field of this
		// class.
		GooglePlusManager.getInstance(this);
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * Like the other field-backed getters, creates the manager on the first call and returns that
	 * same instance on every later call.
	 */
	public NetworkManager getNetworkManager() {
		if (networkManager == null) {
			networkManager = new NetworkManager(this);
		}
		return networkManager;
	}

	public UserManager getUserManager() {
		if (userManager == null) {
			userManager = new UserManager(this);
		}
		return userManager;
	}

	public PreferenceManager getPreferenceManager() {
		if (preferenceManager == null) {
			preferenceManager = new PreferenceManager(this);
		}
		return preferenceManager;
	}

	/**
	 * Goes through createFragmentMediator so a subclass can supply its own FragmentMediator;
	 * whatever it returns is cached once.
	 */
	public FragmentMediator getFragmentMediator() {
		if (fragmentMediator == null) {
			fragmentMediator = createFragmentMediator();
		}
		return fragmentMediator;
	}

	protected FragmentMediator createFragmentMediator() {
		return new FragmentMediator(this);
	}

	public BaseLeftMenuManager getLeftMenuManager() {
		if (leftMenuManager == null) {
			leftMenuManager = createLeftMenuManager();
		}
		return leftMenuManager;
	}

	/**
	 * The default side menu is the list implementation; override this to supply another
	 * BaseLeftMenuManager.
	 */
	protected BaseLeftMenuManager createLeftMenuManager() {
		return new ListLeftMenuManager(this);
	}

	public DialogHelper getDialogHelper() {
		if (dialogHelper == null) {
			dialogHelper = new DialogHelper(this);
		}
		return dialogHelper;
	}

	public FacebookManager getFacebookManager() {
		if (facebookManager == null) {
			facebookManager = new FacebookManager(this);
		}
		return facebookManager;
	}

	/**
	 * Not cached in a field; each call goes through PaymentManager.getInstance with this
	 * application.
	 */
	public PaymentManager getPaymentManager() {
		return PaymentManager.getInstance(this);
	}

	public TrackingManager getTrackingManager() {
		if (trackingManager == null) {
			trackingManager = new TrackingManager(this);
		}
		return trackingManager;
	}

	public TutorialManager getTutorialManager() {
		return TutorialManager.getInstance(this);
	}

	public MyLikesManager getMyLikesManager() {
		if (myLikesManager == null) {
			myLikesManager = new MyLikesManager(this);
		}
		return myLikesManager;
	}

	public SearchManager getSearchManager() {
		if (searchManager == null) {
			searchManager = new SearchManager(this);
		}
		return searchManager;
	}

	public ChatManager getChatManager() {
		if (chatManager == null) {
			chatManager = new ChatManager(this);
		}
		return chatManager;
	}

	public MatchesManager getMatchesManager() {
		if (matchesManager == null) {
			matchesManager = new MatchesManager(this);
		}
		return matchesManager;
	}

	public WhoLikedMeManager getWhoLikedMeManager() {
		if (whoLikedMeManager == null) {
			whoLikedMeManager = new WhoLikedMeManager(this);
		}
		return whoLikedMeManager;
	}

	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			// Creation is delegated so a subclass can build a NotificationManager subtype; the
			// method must assign notificationManager itself, because nothing is returned.
			createNotificationManager();
		}
		return notificationManager;
	}

	protected void createNotificationManager() {
		notificationManager = new NotificationManager(this);
	}

	public NotificationViewManager getNotificationViewManager() {
		if (notificationViewManager == null) {
			notificationViewManager = new NotificationViewManager(this);
		}
		return notificationViewManager;
	}

	public PushMessageManager getPushMessageManager() {
		if (pushMessageManager == null) {
			pushMessageManager = new PushMessageManager(this);
		}
		return pushMessageManager;
	}

	public RateTheAppPopupManager getRateTheAppPopupManager() {
		if (rateTheAppPopupManager == null) {
			rateTheAppPopupManager = new RateTheAppPopupManager(this);
		}
		return rateTheAppPopupManager;
	}

	public RemarketingManager getRemarketingManager() {
		if (remarketingManager == null) {
			remarketingManager = new RemarketingManager(this);
		}
		return remarketingManager;
	}

	public ResourceManager getResourceManager() {
		if (resourceManager == null) {
			resourceManager = new ResourceManager(this);
		}
		return resourceManager;
	}

	public AnimationManager getAnimationManager() {
		if (animationManager == null) {
			// The only manager built without the application; it holds no activity until its
			// initActivity is called.
			animationManager = new AnimationManager();
		}
		return animationManager;
	}

	/**
	 * Duplicates are not filtered, so adding the same listener twice makes it notified twice per
	 * change.
	 */
	public void addUIStatusListener(UIStatusListener listener) {
		uiStatusListeners.add(listener);
	}

	public boolean isHaveUI() {
		return haveUI;
	}

	/**
	 * Example: when haveUI is false, setHaveUI(true) stores true and calls each listener with
	 * true; a second setHaveUI(true) then notifies nobody. The loop runs over a copy, so a
	 * listener that adds another listener in its callback does not break the iteration; the new
	 * one is first called on the next change.
	 */
	public void setHaveUI(boolean haveUI) {
		if (this.haveUI != haveUI) {
			this.haveUI = haveUI;
			for (UIStatusListener listener : new ArrayList<UIStatusListener>(uiStatusListeners)) {
				listener.onUIStatusChange(haveUI);
			}
		}
	}

	/**
	 * Only opens the NetworkManager's sockets; nothing else is switched here.
	 */
	public void startActivityServiceInActiveMode() {
		getNetworkManager().connectSockets();
	}
}
