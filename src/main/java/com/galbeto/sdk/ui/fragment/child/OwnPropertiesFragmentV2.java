/*
 * Builds the editable rows from userVCardCopy, a copy of the current user's vCard taken on first
 * attach. Dialog and description edits write straight into the copy, set propertiesChanged and
 * rebuild the rows through updateData. The list therefore always shows the copy, never the loaded
 * profile directly. A BusEventCurrentUserInfoReceived replaces the copy only while nothing has
 * been edited. After the first edit the copy is kept for the rest of this instance's life. The
 * owning screen reads isPropertiesChanged and getUserVCardCopy to decide whether to save and what.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.model.EditableItem;
import com.galbeto.sdk.model.ProfileProperty;
import com.galbeto.sdk.model.PropertyHelper;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.adapter.EditableItemsAdapter;
import com.galbeto.sdk.ui.widget.EditableProfileItem;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.data.Property;

/**
 * The editable info tab of the own profile. Edits go to a copy of the own vCard; the profile
 * screen saves the copy (saveChanges) when isPropertiesChanged().
 */
public class OwnPropertiesFragmentV2 extends ListFragment {

	protected DatingApplication application;
	protected Activity activity;
	protected Resources resources;
	protected VCard userVCardCopy;
	/**
	 * Set by every edit and cleared only when a fresh copy is taken; while it is true, reloads of
	 * the own profile leave the copy alone.
	 */
	private boolean propertiesChanged;
	private BaseAdapter adapter;

	/**
	 * Shared by the inline edit row and the description dialog, so both paths end in
	 * onDescriptionChanged.
	 */
	protected EditableProfileItem.OnEditFinishedListener onDescriptionEditFinishedListener = new EditableProfileItem.OnEditFinishedListener() {
		@Override
		public void onEditFinished(String newValue) {
			onDescriptionChanged(newValue);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		application = (DatingApplication) activity.getApplication();
		resources = activity.getResources();
		// Copied only once, so detaching and re-attaching the same instance keeps unsaved edits.
		if (userVCardCopy == null) {
			copyCurrentVCard();
		}
	}

	private void copyCurrentVCard() {
		User currentUser = application.getUserManager().getCurrentUser();
		// Without a current user the copy starts as an empty VCard, so every row reads as not set.
		userVCardCopy = currentUser != null ? currentUser.getVCard().copy() : new VCard();
		propertiesChanged = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_info_v2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = createAdapter();
		setListAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		application.getEventBus().register(this, BusEventCurrentUserInfoReceived.class);
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getEventBus().unregister(this);
	}

	/**
	 * The own profile was (re)loaded, e.g. after saving: unsaved edits are kept, otherwise the
	 * list shows the new values.
	 */
	public void onEvent(BusEventCurrentUserInfoReceived event) {
		if (!propertiesChanged) {
			copyCurrentVCard();
			updateData();
		}
	}

	public boolean isPropertiesChanged() {
		return propertiesChanged;
	}

	public VCard getUserVCardCopy() {
		return userVCardCopy;
	}

	protected BaseAdapter createAdapter() {
		// The footer is added at most once per list view. It is added before setListAdapter, which
		// older ListView versions require for footers.
		if (getListView().getFooterViewsCount() == 0) {
			// Passing false makes the spacer unselectable, so taps on it reach no row.
			getListView().addFooterView(getFooterView(), null, false);
		}
		return new EditableItemsAdapter(activity, createItems());
	}

	protected View getFooterView() {
		View footer = new View(activity);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				resources.getDimensionPixelSize(R.dimen.OwnProfile_Properties_Footer_Height)));
		return footer;
	}

	protected void updateData() {
		if (adapter instanceof EditableItemsAdapter) {
			((EditableItemsAdapter) adapter).updateData(createItems());
		}
	}

	/**
	 * The order of these calls is the order of the rows; an override that returns null drops its
	 * row.
	 */
	protected List<EditableItem> createItems() {
		List<EditableItem> items = new ArrayList<EditableItem>();
		addEditableItem(items, createDescriptionItem());
		addEditableItem(items, createBirthdayItem());
		addEditableItem(items, createLocationItem());
		addEditableItem(items, createSexualOrientationItem());
		addEditableItem(items, createMaritalStatus());
		addEditableItem(items, createChildrenItem());
		addEditableItem(items, createBodyItem());
		addEditableItem(items, createHeightItem());
		addEditableItem(items, createSmokeItem());
		addEditableItem(items, createDrinkItem());
		return items;
	}

	protected void addEditableItem(List<EditableItem> items, EditableItem item) {
		if (item != null) {
			items.add(item);
		}
	}

	protected EditableItem createDescriptionItem() {
		return new EditableItem(resources.getString(R.string.description), checkForEmpty(userVCardCopy.getDescription()),
				EditableProfileItem.EditType.EDITTEXT, onDescriptionEditFinishedListener, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						application.getDialogHelper().showEditDescriptionDialog(userVCardCopy.getDescription(),
								onDescriptionEditFinishedListener);
					}
				});
	}

	/**
	 * A dictionary property: a tap offers the dictionary's values in a dialog.
	 */
	protected EditableItem createDialogItem(final int titleResId, final ProfileProperty.PropertyType type) {
		// An unset property shows the not-set text instead of a blank value.
		String value = checkForEmpty(PropertyHelper.getUserInfoValue(type, userVCardCopy, null));
		return new EditableItem(resources.getString(titleResId), value, EditableProfileItem.EditType.DIALOG, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showValuesDialog(titleResId, type);
					}
				});
	}

	private void showValuesDialog(int titleResId, final ProfileProperty.PropertyType type) {
		final List<Property> values = ProfileProperty.getValues(type);
		String[] titles = new String[values.size()];
		// titles[i] and values.get(i) share an index, so the chosen position maps straight back to
		// its Property.
		for (int i = 0; i < titles.length; i++) {
			titles[i] = values.get(i).getTitle();
		}
		new AlertDialog.Builder(activity).setTitle(titleResId).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writes the chosen Property into the copy only; nothing is sent until the owning
				// screen saves.
				userVCardCopy.setProperty(type, values.get(which));
				propertiesChanged = true;
				// Rebuilds every row so the new value appears at once.
				updateData();
			}
		}).show();
	}

	/**
	 * Birthday and location are shown but not edited here.
	 */
	protected EditableItem createBirthdayItem() {
		// Both listeners are null, so the row reacts to neither edits nor taps.
		return new EditableItem(resources.getString(R.string.property_title_birthday), checkForEmpty(userVCardCopy.getBirthday()),
				EditableProfileItem.EditType.DIALOG, null, null);
	}

	protected EditableItem createLocationItem() {
		return new EditableItem(resources.getString(R.string.location), checkForEmpty(userVCardCopy.getLocationString()),
				EditableProfileItem.EditType.DIALOG, null, null);
	}

	protected EditableItem createSexualOrientationItem() {
		return createDialogItem(R.string.property_title_sexual_orientation, ProfileProperty.PropertyType.ABOUT_SEXUAL_ORIENTATION);
	}

	protected EditableItem createMaritalStatus() {
		return createDialogItem(R.string.property_title_marital_status, ProfileProperty.PropertyType.ABOUT_MARITAL_STATUS);
	}

	protected EditableItem createChildrenItem() {
		return createDialogItem(R.string.property_title_children, ProfileProperty.PropertyType.ABOUT_CHILDREN);
	}

	protected EditableItem createBodyItem() {
		return createDialogItem(R.string.property_title_body, ProfileProperty.PropertyType.ABOUT_BUILD);
	}

	protected EditableItem createHeightItem() {
		return createDialogItem(R.string.property_title_height, ProfileProperty.PropertyType.ABOUT_HEIGHT);
	}

	protected EditableItem createSmokeItem() {
		return createDialogItem(R.string.property_title_smoke, ProfileProperty.PropertyType.ABOUT_SMOKE);
	}

	protected EditableItem createDrinkItem() {
		return createDialogItem(R.string.property_title_drink, ProfileProperty.PropertyType.ABOUT_DRINK);
	}

	protected String checkForEmpty(String value) {
		// The placeholder goes only into the row's text; the vCard copy keeps its empty value.
		return TextUtils.isEmpty(value) ? resources.getString(R.string.property_not_set) : value;
	}

	protected void onDescriptionChanged(String newValue) {
		// Marks the copy changed even when the new text equals the old one.
		userVCardCopy.setDescription(newValue);
		propertiesChanged = true;
		updateData();
	}
}
