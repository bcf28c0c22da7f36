/*
 * Supplies the side menu's item list and turns on counters for the list-based left menu manager it
 * extends.
 */
package com.telvevel.maturedating.manager;

import android.content.Context;

import com.galbeto.sdk.manager.BaseLeftMenuManager.LeftMenuItemType;
import com.galbeto.sdk.manager.ListLeftMenuManager;

import java.util.List;

public class LeftMenuManager extends ListLeftMenuManager {

	public LeftMenuManager(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	protected void initMenuItems(List<LeftMenuItemType> menuItems) {
		// The list receives these items in the order of these adds, from the header to the banner,
		// so reordering the adds reorders the list.
		menuItems.add(LeftMenuItemType.HEADER);
		menuItems.add(LeftMenuItemType.SEARCH);
		menuItems.add(LeftMenuItemType.COMMUNICATIONS);
		menuItems.add(LeftMenuItemType.LIKE_OR_NOT);
		menuItems.add(LeftMenuItemType.MATCHES);
		menuItems.add(LeftMenuItemType.ACTIVITIES);
		menuItems.add(LeftMenuItemType.FAVORITES);
		menuItems.add(LeftMenuItemType.SETTINGS);
		menuItems.add(LeftMenuItemType.FEEDBACK);
		menuItems.add(LeftMenuItemType.BANNER);
	}

	@Override
	protected boolean countersPresent() {
		// Returning true tells the base manager that this menu shows counters.
		return true;
	}

}
