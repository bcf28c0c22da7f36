/*
 * Builds the editable profile-property list for the signed-in user, grouped under section headers.
 * createItems makes a fresh item list in display order and records each item's section title in
 * sectionsMap; EditableItemsSectionizer reads that map so SimpleSectionAdapter can group the rows
 * by title. createAdapter runs initConstants before createItems because the section titles are
 * resource strings loaded into fields. updateData rebuilds the items and the map, then refreshes
 * the wrapping adapter.
 */
package com.telvevel.maturedating.ui.fragment.child;

import android.view.View;
import android.widget.BaseAdapter;

import com.galbeto.sdk.model.EditableItem;
import com.galbeto.sdk.model.ProfileProperty;
import com.galbeto.sdk.ui.adapter.Sectionizer;
import com.galbeto.sdk.ui.adapter.SimpleSectionAdapter;
import com.galbeto.sdk.ui.fragment.child.OwnPropertiesFragmentV2;
import com.galbeto.sdk.ui.widget.EditableProfileItem;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.adapter.EditableItemsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnPropertiesFragment extends OwnPropertiesFragmentV2 {

    /**
     * Outer adapter returned to the list; it wraps propertiesAdapter and adds the section header
     * rows.
     */
    private SimpleSectionAdapter sectionsAdapter;
    private EditableItemsAdapter propertiesAdapter;
    /**
     * Section titles read from string resources by initConstants; they stay null until
     * createAdapter runs.
     */
    private String SECTION_ABOUT_ME;
    private String SECTION_PHYSICAL_PARAMETERS;
    private String SECTION_LIFESTYLE;

    /**
     * Maps each item built by createItems to its section title; it is cleared and refilled on
     * every rebuild, so it holds only the current items.
     */
    private Map<EditableItem, String> sectionsMap = new HashMap<>();

    @Override
    protected BaseAdapter createAdapter() {
        initConstants();
        // initConstants has already run, so the section fields are set when createItems tags items
        // with them.
        propertiesAdapter = new EditableItemsAdapter(activity, createItems());

        // The footer count check keeps a second footer from being added when the adapter is
        // created again for the same list view.
        if (getListView().getFooterViewsCount() == 0) {
            getListView().addFooterView(getFooterView());
        }

        sectionsAdapter = new SimpleSectionAdapter<>(getActivity(), propertiesAdapter, R.layout.item_properties_section_header, R.id.own_profile_section_title, new EditableItemsSectionizer());
        return sectionsAdapter;
    }

    private void initConstants() {
        SECTION_ABOUT_ME = getString(R.string.properties_section_about_me);
        SECTION_PHYSICAL_PARAMETERS = getString(R.string.properties_section_physical);
        SECTION_LIFESTYLE = getString(R.string.properties_section_lifestyle);
    }

    @Override
    protected void updateData() {
        // createItems also refills sectionsMap, so the sectionizer sees the new items before the
        // header adapter is told to redraw.
        propertiesAdapter.updateData(createItems());
        sectionsAdapter.notifyDataSetChanged();
    }

    @Override
    protected List<EditableItem> createItems() {
        // This list order is the display order. Each section's items are listed together and the
        // sections follow one another. The sections of the items built before go with them.
        sectionsMap.clear();
        // For example, the description item maps to SECTION_ABOUT_ME, and the body item starts
        // SECTION_PHYSICAL_PARAMETERS after the nine about-me items.
        List<EditableItem> items = new ArrayList<>();
        addEditableItem(items, createDescriptionItem(), SECTION_ABOUT_ME);
        addEditableItem(items, createBirthdayItem(), SECTION_ABOUT_ME);
        addEditableItem(items, createLocationItem(), SECTION_ABOUT_ME);
        addEditableItem(items, createSexualOrientationItem(), SECTION_ABOUT_ME);
        addEditableItem(items, createMaritalStatus(), SECTION_ABOUT_ME);
        addEditableItem(items, createChildrenItem(), SECTION_ABOUT_ME);
        addEditableItem(items, createLivingItem(), SECTION_ABOUT_ME);
        addEditableItem(items, createEducationItem(), SECTION_ABOUT_ME);
        addEditableItem(items, createReligionItem(), SECTION_ABOUT_ME);
        addEditableItem(items, createBodyItem(), SECTION_PHYSICAL_PARAMETERS);
        addEditableItem(items, createHeightItem(), SECTION_PHYSICAL_PARAMETERS);
        addEditableItem(items, createWeightItem(), SECTION_PHYSICAL_PARAMETERS);
        addEditableItem(items, createHairColorItem(), SECTION_PHYSICAL_PARAMETERS);
        addEditableItem(items, createEyeColorItem(), SECTION_PHYSICAL_PARAMETERS);
        addEditableItem(items, createRaceItem(), SECTION_PHYSICAL_PARAMETERS);
        addEditableItem(items, createTattooItem(), SECTION_LIFESTYLE);
        addEditableItem(items, createPiercingItem(), SECTION_LIFESTYLE);
        addEditableItem(items, createSmokeItem(), SECTION_LIFESTYLE);
        addEditableItem(items, createDrinkItem(), SECTION_LIFESTYLE);
        addEditableItem(items, createIncomeItem(), SECTION_LIFESTYLE);
        return items;
    }


    /**
     * Each of these builders makes a dialog-edited item from a title string and the profile
     * property type it edits, through the base createDialogItem.
     */
    private EditableItem createEducationItem() {
        return createDialogItem(R.string.property_title_education,
                ProfileProperty.PropertyType.ABOUT_EDUCATION);
    }

    private EditableItem createIncomeItem() {
        return createDialogItem(R.string.property_title_income,
                ProfileProperty.PropertyType.ABOUT_INCOME);
    }

    private EditableItem createPiercingItem() {
        return createDialogItem(R.string.property_title_piercing,
                ProfileProperty.PropertyType.ABOUT_PIERCED);
    }

    private EditableItem createTattooItem() {
        return createDialogItem(R.string.property_title_tattoos,
                ProfileProperty.PropertyType.ABOUT_TATTOO);
    }

    private EditableItem createEyeColorItem() {
        return createDialogItem(R.string.property_title_eye_color,
                ProfileProperty.PropertyType.ABOUT_EYE_COLOR);
    }

    private EditableItem createHairColorItem() {
        return createDialogItem(R.string.property_title_hair_color,
                ProfileProperty.PropertyType.ABOUT_HAIR_COLOR);
    }

    private EditableItem createWeightItem() {
        return createDialogItem(R.string.property_title_weight,
                ProfileProperty.PropertyType.ABOUT_WEIGHT);
    }

    private EditableItem createReligionItem() {
        return createDialogItem(R.string.property_title_religion,
                ProfileProperty.PropertyType.ABOUT_RELIGION);
    }

    private EditableItem createLivingItem() {
        return createDialogItem(R.string.living,
                ProfileProperty.PropertyType.ABOUT_LIVING);
    }

    private EditableItem createRaceItem() {
        return createDialogItem(R.string.ethnic_origin,
                ProfileProperty.PropertyType.ABOUT_RACE);
    }

    /**
     * Adds the item through the base method, then tags it with its section; the map entry is
     * written whatever the base method does with the item.
     */
    private void addEditableItem(List<EditableItem> items, EditableItem item, String section) {
        super.addEditableItem(items, item);
        sectionsMap.put(item, section);
    }

    /**
     * Gives the header title for an item; an item with no entry in sectionsMap gets an empty
     * title.
     */
    class EditableItemsSectionizer implements Sectionizer<EditableItem> {

        @Override
        public String getSectionTitleForItem(EditableItem instance) {
            return sectionsMap.containsKey(instance) ? sectionsMap.get(instance) : "";
        }
    }


    /**
     * Builds the description as an EDITTEXT item whose value is the description passed through
     * checkForEmpty, with both a finish-edit listener and a click listener that opens the
     * description dialog.
     */
    @Override
    protected EditableItem createDescriptionItem() {
        String label = resources.getString(R.string.description);
        String value = checkForEmpty(userVCardCopy.getDescription());
        return new EditableItem(label, value, EditableProfileItem.EditType.EDITTEXT, onDescriptionEditFinishedListener, onDescriptionClickListener);
    }


    /**
     * Opens the description dialog with the current text of the vCard copy, so an edit starts from
     * the copy's value.
     */
    private View.OnClickListener onDescriptionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            application.getDialogHelper().showEditDescriptionDialog(userVCardCopy.getDescription(), descriptionChangedListener);
        }
    };

    /**
     * Receives the dialog's result and hands the new text to onDescriptionChanged.
     */
    private EditableProfileItem.OnEditFinishedListener descriptionChangedListener = new EditableProfileItem.OnEditFinishedListener() {

        @Override
        public void onEditFinished(String newValue) {
            onDescriptionChanged(newValue);
        }
    };
}
