/*
 * Holds the ordered side menu entries and the behavior they share, leaving how the menu is drawn
 * and highlighted to subclasses. A click on an entry goes through onMenuItemClick to the
 * application's FragmentMediator. The menu is then closed by posting BusEventCloseSideMenu.
 * getItemTypeByFragment maps the other way, from the fragment on screen back to its entry, so a
 * subclass can highlight it.
 */
package com.galbeto.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventCloseSideMenu;
import com.galbeto.sdk.ui.FragmentMediator;
import com.galbeto.sdk.ui.fragment.ActivitiesFragment;
import com.galbeto.sdk.ui.fragment.BaseContentFragment;
import com.galbeto.sdk.ui.fragment.BaseFragment;
import com.galbeto.sdk.ui.fragment.BaseOwnProfileFragment;
import com.galbeto.sdk.ui.fragment.CommunicationsFragment;
import com.galbeto.sdk.ui.fragment.FavoritesFragment;
import com.galbeto.sdk.ui.fragment.LikeOrNotFragment;
import com.galbeto.sdk.ui.fragment.MatchesFragment;
import com.galbeto.sdk.ui.fragment.SearchFragmentMain;
import com.galbeto.sdk.ui.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The side menu entries, what each opens, and which entry belongs to a content fragment.
 */
public abstract class BaseLeftMenuManager {

	public enum LeftMenuItemType {
		HEADER, SEARCH, COMMUNICATIONS, LIKE_OR_NOT, MATCHES, ACTIVITIES, FAVORITES, SETTINGS, FEEDBACK, BANNER
	}

	protected final DatingApplication application;
	/**
	 * Filled once in the constructor; its order is the order in which subclasses display the
	 * entries.
	 */
	protected final List<LeftMenuItemType> menuItems = new ArrayList<LeftMenuItemType>();

	public BaseLeftMenuManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		// Runs from the base constructor, so an override runs before the subclass's own fields are
		// initialized and must not rely on them.
		initMenuItems(menuItems);
	}

	/**
	 * By default adds every entry type in declaration order; override to drop or reorder entries.
	 */
	protected void initMenuItems(List<LeftMenuItemType> menuItems) {
		menuItems.addAll(Arrays.asList(LeftMenuItemType.values()));
	}

	/**
	 * False by default; a subclass returns true to show unread counters.
	 */
	protected boolean countersPresent() {
		return false;
	}

	public abstract void selectMenuItem(BaseFragment fragment);

	public abstract int getMenuPositionByFragment(BaseContentFragment fragment);

	public abstract void clearSelection();

	public abstract boolean isMainMenuVisible();

	/**
	 * The entry of the screen a fragment shows; null for screens the menu does not open.
	 */
	protected LeftMenuItemType getItemTypeByFragment(BaseFragment fragment) {
		// The checks run in this order and the first match wins, so a fragment class that extends
		// another listed class gets the earlier entry.
		if (fragment instanceof BaseOwnProfileFragment) {
			return LeftMenuItemType.HEADER;
		} else if (fragment instanceof SearchFragmentMain) {
			return LeftMenuItemType.SEARCH;
		} else if (fragment instanceof CommunicationsFragment) {
			return LeftMenuItemType.COMMUNICATIONS;
		} else if (fragment instanceof LikeOrNotFragment) {
			return LeftMenuItemType.LIKE_OR_NOT;
		} else if (fragment instanceof MatchesFragment) {
			return LeftMenuItemType.MATCHES;
		} else if (fragment instanceof ActivitiesFragment) {
			return LeftMenuItemType.ACTIVITIES;
		} else if (fragment instanceof FavoritesFragment) {
			return LeftMenuItemType.FAVORITES;
		} else if (fragment instanceof SettingsFragment) {
			return LeftMenuItemType.SETTINGS;
		}
		return null;
	}

	protected void onMenuItemClick(Context context, LeftMenuItemType type) {
		FragmentMediator mediator = application.getFragmentMediator();
		switch (type) {
		case HEADER:
			mediator.showOwnProfile();
			break;
		case SEARCH:
			mediator.showSearch();
			break;
		case COMMUNICATIONS:
			mediator.showPrivateChats();
			break;
		case LIKE_OR_NOT:
			mediator.showLikeOrNot();
			break;
		case MATCHES:
			mediator.showMatches();
			break;
		case ACTIVITIES:
			mediator.showActivity();
			break;
		case FAVORITES:
			mediator.showFavorites();
			break;
		case SETTINGS:
			mediator.showSettings();
			break;
		case FEEDBACK:
			sendFeedback(context);
			break;
		default:
			// BANNER, and any type without a case, does nothing and leaves the menu open.
			return;
		}
		// Reached for every handled entry, including FEEDBACK even when no mail app was found.
		application.getEventBus().post(BusEventCloseSideMenu.getInstance());
	}

	protected void sendFeedback(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.left_menu_feedback_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.left_menu_feedback_subject));
		// The mail activity is started only when some activity resolves the mailto intent, which
		// avoids ActivityNotFoundException on devices with no mail app.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}
}
