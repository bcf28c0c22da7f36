/*
 * Immutable pair of a title view layout resource id and a title string, both set once in the
 * constructor and only read back through the getters.
 */
package com.galbeto.sdk.ui.animation;

/**
 * What the action bar should show: the title view layout of the current screen and its title.
 */
public class ActionBarContainer {

	private final int titleViewLayoutId;
	private final String title;

	public ActionBarContainer(int titleViewLayoutId, String title) {
		this.titleViewLayoutId = titleViewLayoutId;
		this.title = title;
	}

	public int getTitleViewLayoutId() {
		return titleViewLayoutId;
	}

	public String getTitle() {
		return title;
	}
}
