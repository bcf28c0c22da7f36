/*
 * Keeps one static table for the whole process, mapping each dictionary property type to the list
 * of values the server allows for it. setValues rebuilds the whole table from a dictionaries
 * object, and getValues and getValuesSize read it. Nothing is stored per instance. A reader such
 * as PropertyHelper gets an empty list for any type the table lacks, so it has to cope with
 * dictionaries that have not arrived yet.
 */
package com.galbeto.sdk.model;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import tn.phoenix.api.data.ProfilePropertyDictionaries;
import tn.phoenix.api.data.Property;

/**
 * The dictionary profile properties and the values each can take. The values come from the
 * server's dictionaries (sent with the own profile) and are kept for the whole process.
 */
public class ProfileProperty {

	public enum PropertyType {
		ABOUT_SEXUAL_ORIENTATION, ABOUT_MARITAL_STATUS, ABOUT_CHILDREN, ABOUT_LIVING, ABOUT_EDUCATION, ABOUT_RELIGION,
		ABOUT_BUILD, ABOUT_HEIGHT, ABOUT_WEIGHT, ABOUT_HAIR_COLOR, ABOUT_EYE_COLOR, ABOUT_RACE,
		ABOUT_TATTOO, ABOUT_PIERCED, ABOUT_SMOKE, ABOUT_DRINK, ABOUT_INCOME
	}

	/**
	 * EnumMap keeps its keys in PropertyType order and holds only the types whose list was
	 * non-null in the last setValues.
	 */
	private static final Map<PropertyType, List<Property>> values = new EnumMap<PropertyType, List<Property>>(PropertyType.class);

	public static void setValues(ProfilePropertyDictionaries.Fields fields) {
		// Clearing first drops the lists of an earlier call, so a type missing from the new fields
		// becomes unknown again rather than stale.
		values.clear();
		put(PropertyType.ABOUT_SEXUAL_ORIENTATION, fields.getSexualOrientation());
		put(PropertyType.ABOUT_MARITAL_STATUS, fields.getMaritalStatus());
		put(PropertyType.ABOUT_CHILDREN, fields.getChildren());
		put(PropertyType.ABOUT_LIVING, fields.getLiving());
		put(PropertyType.ABOUT_EDUCATION, fields.getEducation());
		put(PropertyType.ABOUT_RELIGION, fields.getReligion());
		put(PropertyType.ABOUT_BUILD, fields.getBuild());
		put(PropertyType.ABOUT_HEIGHT, fields.getHeight());
		put(PropertyType.ABOUT_WEIGHT, fields.getWeight());
		put(PropertyType.ABOUT_HAIR_COLOR, fields.getHairColor());
		put(PropertyType.ABOUT_EYE_COLOR, fields.getEyeColor());
		put(PropertyType.ABOUT_RACE, fields.getRace());
		put(PropertyType.ABOUT_TATTOO, fields.getTattoo());
		put(PropertyType.ABOUT_PIERCED, fields.getPierced());
		put(PropertyType.ABOUT_SMOKE, fields.getSmoke());
		put(PropertyType.ABOUT_DRINK, fields.getDrink());
		put(PropertyType.ABOUT_INCOME, fields.getIncome());
	}

	private static void put(PropertyType type, List<Property> list) {
		// A null list leaves the type out, so getValuesSize does not count it and getValues gives
		// an empty list for it.
		if (list != null) {
			values.put(type, list);
		}
	}

	/**
	 * The values of a property, in dictionary order; empty while unknown.
	 */
	public static List<Property> getValues(PropertyType type) {
		List<Property> list = values.get(type);
		return list != null ? list : Collections.<Property>emptyList();
	}

	/**
	 * Number of properties whose values are known; 0 until the dictionaries arrived.
	 */
	public static int getValuesSize() {
		return values.size();
	}
}
