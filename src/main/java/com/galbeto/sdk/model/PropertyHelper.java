package com.galbeto.sdk.model;

import android.text.TextUtils;

import tn.phoenix.api.data.Property;

public class PropertyHelper {

	/**
	 * The shown value of a user's dictionary property: its title, or emptyValue when the user has
	 * not set it.
	 */
	public static String getUserInfoValue(ProfileProperty.PropertyType type, VCard vCard, String emptyValue) {
		Property property = vCard != null ? vCard.getProperty(type) : null;
		return property != null && !TextUtils.isEmpty(property.getTitle()) ? property.getTitle() : emptyValue;
	}
}
