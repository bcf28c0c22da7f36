/*
 * Implements each TabLayout.OnTabSelectedListener callback with an empty body, so an extending
 * class handles only the tab events it cares about.
 */
package com.galbeto.sdk.ui.widget;

import android.support.design.widget.TabLayout;

/**
 * Empty TabLayout listener: override only the calls needed.
 */
public class SimpleOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}
}
