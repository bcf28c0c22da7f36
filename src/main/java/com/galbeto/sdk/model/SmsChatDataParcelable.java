/*
 * Holds two availability flags set once in the constructor, with no setters. The class does not
 * itself implement Parcelable, so inside VCard it travels through Gson.
 */
package com.galbeto.sdk.model;

/**
 * Whether a user can be reached by SMS chat and whether one-click payment is offered for it.
 */
public class SmsChatDataParcelable {

	private boolean smsChatAvailable;
	private boolean oneClickAvailable;

	public SmsChatDataParcelable(boolean smsChatAvailable, boolean oneClickAvailable) {
		this.smsChatAvailable = smsChatAvailable;
		this.oneClickAvailable = oneClickAvailable;
	}

	public boolean isSmsChatAvailable() {
		return smsChatAvailable;
	}

	public boolean isOneClickAvailable() {
		return oneClickAvailable;
	}
}
