/*
 * Turns a user's dictionary property into display text. When the user's own property has no title,
 * it falls back to the process-wide dictionaries.
 */
package com.galbeto.sdk.model;

import android.text.TextUtils;

import tn.phoenix.api.data.Property;

public class PropertyHelper {

	/**
	 * The shown value of a user's dictionary property: its title, or emptyValue when the user has
	 * not set it. Another user's profile comes without dictionaries, so its title is looked up in
	 * the ones the own profile brought (by id, or by the title the id holds).
	 */
	public static String getUserInfoValue(ProfileProperty.PropertyType type, VCard vCard, String emptyValue) {
		Property property = vCard != null ? vCard.getProperty(type) : null;
		if (property == null) {
			return emptyValue;
		}
		if (!TextUtils.isEmpty(property.getTitle())) {
			return property.getTitle();
		}
		for (Property value : ProfileProperty.getValues(type)) {
			// Example: a property with id "3" and no title matches a dictionary entry whose id is
			// "3", or one whose title is "3", and gets that entry's title.
			if (value.getId().equals(property.getId()) || value.getTitle().equals(property.getId())) {
				return value.getTitle();
			}
		}
		return emptyValue;
	}
}
