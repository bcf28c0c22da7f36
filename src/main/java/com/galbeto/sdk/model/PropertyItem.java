/*
 * Immutable holder for one profile row; all three fields are set once in the constructor and only
 * read afterwards.
 */
package com.galbeto.sdk.model;

/**
 * One read-only row of a user's profile info: title, value and an optional icon (0 = none).
 */
public class PropertyItem {

	private final String title;
	private final String value;
	private final int imageResId;

	public PropertyItem(String title, String value, int imageResId) {
		this.title = title;
		this.value = value;
		this.imageResId = imageResId;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public int getImageResId() {
		return imageResId;
	}
}
