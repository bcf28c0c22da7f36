/*
 * Shows a user's profile as a read-only property list split into titled sections. createItems
 * builds a PropertyItem for each field that has data, drops nulls, and records each item's section
 * in sectionsMap; PropertiesSectionizer reads that map so SimpleSectionAdapter can group the rows
 * under description, about-me, physical, lifestyle and looking-for headers. createAdapter calls
 * initConstants before the sectionizer is built, and property values are formatted through
 * PropertyHelper with the vCard.
 */
package com.telvevel.maturedating.ui.fragment.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galbeto.sdk.model.ProfileProperty;
import com.galbeto.sdk.model.PropertyHelper;
import com.galbeto.sdk.model.PropertyItem;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.adapter.Sectionizer;
import com.galbeto.sdk.ui.adapter.SimpleSectionAdapter;
import com.galbeto.sdk.ui.adapter.UserPropertiesAdapter;
import com.galbeto.sdk.ui.fragment.child.UserInfoFragmentV2;
import com.telvevel.maturedating.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoFragment extends UserInfoFragmentV2 {

	/**
	 * Inner adapter over the base's items list; sectionsAdapter wraps it and is what the list
	 * shows.
	 */
	private UserPropertiesAdapter adapter;
	private SimpleSectionAdapter sectionsAdapter;

	/**
	 * Item-to-section title map, rebuilt by every createItems call; items that came back null are
	 * never in it.
	 */
	private Map<PropertyItem, String> sectionsMap = new HashMap<PropertyItem, String>();
    /**
     * Header titles from string resources; description and looking-for are upper-cased, the other
     * three are used as the resource gives them.
     */
    private String SECTION_ABOUT_ME;
    private String SECTION_PHYSICAL_PARAMETERS;
    private String SECTION_LIFESTYLE;
    private String SECTION_DESCRIPTION;
    private String SECTION_LOOKING_FOR;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
	protected BaseAdapter createAdapter() {
	    // initConstants runs before the sectionizer is created, so the section titles are loaded
	    // before any header is asked for.
	    adapter = new UserPropertiesAdapter(getActivity(), items);
        initConstants();
	    sectionsAdapter = new SimpleSectionAdapter<>(getActivity(), adapter, R.layout.user_info_section_header, R.id.user_info_section_title, new PropertiesSectionizer());
	    return sectionsAdapter;
	}

    private void initConstants() {
        SECTION_ABOUT_ME = getString(R.string.properties_section_about_me);
        SECTION_PHYSICAL_PARAMETERS = getString(R.string.properties_section_physical);
        SECTION_LIFESTYLE = getString(R.string.properties_section_lifestyle);
        SECTION_DESCRIPTION = getString(R.string.description).toUpperCase();
        SECTION_LOOKING_FOR = getString(R.string.looking_for).toUpperCase();
    }

    /**
     * Shorthand for a row with no icon: the base overload with image resource 0.
     */
    private PropertyItem getPropertyItem(int descResId, String value) {
        return super.getPropertyItem(descResId, value, 0);
    }

	private PropertyItem getLocationItem() {
        // Uses the base three-argument overload with icon 0, the same as the two-argument
        // shorthand.
        return getPropertyItem(R.string.location, vCard.getCity(), 0);
	}

    private PropertyItem getAgeItem() {
        PropertyItem propertyItem = null;
        // An age of 0 is taken as unknown, so no age row is made; the null result is dropped by
        // addPropertyItem.
        if (vCard.getAge() != 0) {
            String value = String.format(getString(R.string.age_format), vCard.getAge());
            propertyItem = getPropertyItem(R.string.user_property_age, value);
        }
        return propertyItem;
    }

	private PropertyItem getMilesAwayItem() {
		// The distance is shown as Double.toString gives it, e.g. 12.5 as "12.5" and 3 as "3.0".
		return getPropertyItem(R.string.miles_away, Double.toString(vCard.getDistance()));
	}

    /**
     * These builders pair a title string with the value PropertyHelper gives for the property
     * type, through the getPropertyValue override below.
     */
    private PropertyItem getWeightItem() {
        return getPropertyItem(R.string.property_title_weight,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_WEIGHT, vCard));
    }

    private PropertyItem getHairColorItem() {
        return getPropertyItem(R.string.property_title_hair_color,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_HAIR_COLOR, vCard));
    }

    private PropertyItem getEyesColor() {
        return getPropertyItem(R.string.property_title_eye_color,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_EYE_COLOR, vCard));
    }

    private PropertyItem getTattoosItem() {
        return getPropertyItem(R.string.property_title_tattoos,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_TATTOO, vCard));
    }

    private PropertyItem getPiercingItem() {
        return getPropertyItem(R.string.property_title_piercing,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_PIERCED, vCard));
    }

    private PropertyItem getLivingItem() {
       return getPropertyItem(R.string.living,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_LIVING, vCard));
    }

    private PropertyItem getIncomeItem() {
        return getPropertyItem(R.string.property_title_income,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_INCOME, vCard));
    }

    private PropertyItem getEducationItem() {
        return getPropertyItem(R.string.property_title_education,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_EDUCATION, vCard));
    }

    private PropertyItem getReligionItem() {
        return getPropertyItem(R.string.property_title_religion,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_RELIGION, vCard));
    }

    private PropertyItem getRaceItem() {
        return getPropertyItem(R.string.ethnic_origin,
                getPropertyValue(ProfileProperty.PropertyType.ABOUT_RACE, vCard));
    }

    /**
     * Each looking-for builder returns null when its field is unset, so that row is left out;
     * createItems checks getLookingFor() for null before calling any of them.
     */
    private PropertyItem getLookingForGenderItem(){
        return vCard.getLookingFor().getGender() != null ? getPropertyItem(R.string.search_user_gender , vCard.getLookingFor().getGender().getName()) : null;
    }

    private PropertyItem getLookingForCityItem(){
        return !TextUtils.isEmpty(vCard.getLookingFor().getLocation()) ? getPropertyItem(R.string.looking_for_city, vCard.getLookingFor().getLocation()) : null;
    }

    /**
     * Only a positive distance makes a row; 0 or less is treated as unset.
     */
    private PropertyItem getLookingForDistanceItem(){
        return vCard.getLookingFor().getDistance() > 0 ? getPropertyItem(R.string.looking_for_radius, String.format(getString(R.string.looking_for_miles), vCard.getLookingFor().getDistance())) : null;
    }

    private PropertyItem getLookingForRaceItem(){
        return vCard.getLookingFor().getRace() != null ? getPropertyItem(R.string.ethnic_origin, vCard.getLookingFor().getRace().getTitle()) : null;
    }
    private PropertyItem getLookingForReligionItem(){
        return vCard.getLookingFor().getReligion() != null ? getPropertyItem(R.string.property_title_religion, vCard.getLookingFor().getReligion().getTitle()) : null;
    }

    /**
     * createItems puts this row under SECTION_DESCRIPTION as the first row of the list.
     */
    @Override
    protected PropertyItem getDescriptionItem(){
        // A null description, or one blank after trim, gives null, so no row is added.
        // Otherwise the text becomes the row title with an empty value and the description icon.
        return vCard != null && (vCard.getDescription() == null || TextUtils.isEmpty(vCard.getDescription().trim())) ? null : getPropertyItem( vCard.getDescription(), "", R.drawable.ic_profile_description);
    }

    /**
     * Unlike the resource-based overloads, this one takes the title as text, which
     * getDescriptionItem needs to use the description itself as the title.
     */
    private PropertyItem getPropertyItem(String title, String value, int imageResId) {
        return new PropertyItem(title, value, imageResId);
    }


    @Override
	protected List<PropertyItem> createItems() {
		// Clearing first keeps the map no larger than the current list, since items from the last
		// build are replaced by new objects.
		sectionsMap.clear();
		List<PropertyItem> items = new ArrayList<PropertyItem>();
        // Add order is display order: the description comes first, then the about-me, physical and
        // lifestyle rows, and the looking-for rows last.
        addPropertyItem(items, getDescriptionItem(), SECTION_DESCRIPTION);
        addPropertyItem(items, getAgeItem(), SECTION_ABOUT_ME);
		addPropertyItem(items, getLocationItem(), SECTION_ABOUT_ME);
        addPropertyItem(items, getMilesAwayItem(), SECTION_ABOUT_ME);
        addPropertyItem(items, getSexualOrientationItem(), SECTION_ABOUT_ME);
        addPropertyItem(items, getMaritalStatusItem(), SECTION_ABOUT_ME);
        addPropertyItem(items, getChildrenItem(), SECTION_ABOUT_ME);
        addPropertyItem(items, getLivingItem(), SECTION_ABOUT_ME);
        addPropertyItem(items, getEducationItem(), SECTION_ABOUT_ME);
        addPropertyItem(items, getReligionItem(), SECTION_ABOUT_ME);
		addPropertyItem(items, getBodyItem(), SECTION_PHYSICAL_PARAMETERS);
        addPropertyItem(items, getHeightItem(), SECTION_PHYSICAL_PARAMETERS);
        addPropertyItem(items, getWeightItem(), SECTION_PHYSICAL_PARAMETERS);
        addPropertyItem(items, getHairColorItem(), SECTION_PHYSICAL_PARAMETERS);
        addPropertyItem(items, getEyesColor(), SECTION_PHYSICAL_PARAMETERS);
        addPropertyItem(items, getRaceItem(), SECTION_PHYSICAL_PARAMETERS);
        addPropertyItem(items, getTattoosItem(), SECTION_LIFESTYLE);
        addPropertyItem(items, getPiercingItem(), SECTION_LIFESTYLE);
        addPropertyItem(items, getSmokeItem(), SECTION_LIFESTYLE);
        addPropertyItem(items, getDrinkItem(), SECTION_LIFESTYLE);
        addPropertyItem(items, getIncomeItem(), SECTION_LIFESTYLE);
        // The whole looking-for section is skipped when the user's vCard has no looking-for data;
        // this check reads user.getVCard() rather than the vCard field.
        if(user.getVCard().getLookingFor() != null){
            addPropertyItem(items, getLookingForGenderItem(), SECTION_LOOKING_FOR);
            addPropertyItem(items, getLookingForAgeItem(), SECTION_LOOKING_FOR);
            addPropertyItem(items, getLookingForCityItem(), SECTION_LOOKING_FOR);
            addPropertyItem(items, getLookingForDistanceItem(), SECTION_LOOKING_FOR);
            addPropertyItem(items, getLookingForRaceItem(), SECTION_LOOKING_FOR);
            addPropertyItem(items, getLookingForReligionItem(), SECTION_LOOKING_FOR);
        }
        return items;
	}

    /**
     * Null items, which builders return for unset fields, are neither listed nor mapped, so no
     * empty row or header is made for them.
     */
    private void addPropertyItem(List<PropertyItem> items, PropertyItem item, String section) {
       if(item != null) {
           items.add(item);
           sectionsMap.put(item, section);
       }
    }

    @Override
    protected String getPropertyValue(ProfileProperty.PropertyType propertyType, VCard vCard) {
        return PropertyHelper.getUserInfoValue(propertyType, vCard, null);
    }

    /**
     * Maps an item to its header title; any item missing from sectionsMap is given the looking-for
     * title.
     */
    class PropertiesSectionizer implements Sectionizer<PropertyItem> {

		@Override
		public String getSectionTitleForItem(PropertyItem instance) {
			// The only item not in the map is the base's locked Looking-for row.
			return sectionsMap.containsKey(instance) ? sectionsMap.get(instance) : SECTION_LOOKING_FOR;
		}
    }
}
