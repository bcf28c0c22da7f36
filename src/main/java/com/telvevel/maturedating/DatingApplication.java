/*
 * Supplies this app's own managers and fragment mediator to the shared base application by
 * overriding its factory and accessor methods. Each manager accessor returns the app-specific
 * subtype, so callers get the concrete class.
 */
package com.telvevel.maturedating;

import com.galbeto.sdk.manager.BaseLeftMenuManager;
import com.telvevel.maturedating.manager.LeftMenuManager;
import com.telvevel.maturedating.manager.NotificationManager;
import com.telvevel.maturedating.manager.PreferenceManager;
import com.telvevel.maturedating.manager.PushMessageManager;
import com.telvevel.maturedating.ui.FragmentMediator;

public class DatingApplication extends com.galbeto.sdk.DatingApplication {

	@Override
	protected BaseLeftMenuManager createLeftMenuManager() {
		return new LeftMenuManager(this);
	}
	
	@Override
	protected FragmentMediator createFragmentMediator() {
		return new FragmentMediator(this);
	}
	
	@Override
	public PushMessageManager getPushMessageManager() {
		return PushMessageManager.getInstance(this);
	}
	
	@Override
	protected void createNotificationManager() {
		// Assigns the inherited notificationManager field instead of returning a value, unlike the
		// other factory methods.
		notificationManager = new NotificationManager(this);
	}
	
	@Override
	public PreferenceManager getPreferenceManager() {
		return PreferenceManager.getInstance(this);
	}
}
