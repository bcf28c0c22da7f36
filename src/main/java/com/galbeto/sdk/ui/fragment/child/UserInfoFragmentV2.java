/*
 * Turns one user's vCard into PropertyItem rows in items, which UserPropertiesAdapter shows by
 * reference; refreshItems rebuilds the whole list. bindUser may be called before or after the view
 * exists. Before, it only stores the user and onActivityCreated builds the rows; after, it
 * rebuilds them at once. setFooterDummyHeight follows the same pattern for the spacer height. For
 * another user whose looking-for the payment manager gates, the looking-for rows are replaced by
 * one upgrade row that opens the payment page.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.ProfileProperty;
import com.galbeto.sdk.model.PropertyHelper;
import com.galbeto.sdk.model.PropertyItem;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.adapter.UserPropertiesAdapter;

import java.util.ArrayList;
import java.util.List;

import tn.phoenix.api.data.LookingFor;

/**
 * The read-only info tab of a user's profile: one row per filled field. A footer spacer keeps
 * the last rows clear of the bottom menu.
 */
public class UserInfoFragmentV2 extends ListFragment {

	protected User user;
	protected VCard vCard;
	protected List<PropertyItem> items = new ArrayList<PropertyItem>();
	private BaseAdapter adapter;
	private View footerDummy;
	/**
	 * Remembered so that a height set before the view exists is applied when the footer is
	 * created.
	 */
	private int footerDummyHeight;
	/**
	 * The upgrade row from the latest refresh, matched by identity in onListItemClick.
	 */
	private PropertyItem lookingForLocked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_info_v2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		footerDummy = new View(getActivity());
		footerDummy.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerDummyHeight));
		// Added before setListAdapter; false makes the spacer unclickable.
		getListView().addFooterView(footerDummy, null, false);
		adapter = createAdapter();
		setListAdapter(adapter);
		refreshItems();
	}

	public void bindUser(User user) {
		this.user = user;
		vCard = user != null ? user.getVCard() : null;
		if (adapter != null) {
			refreshItems();
		}
	}

	private void refreshItems() {
		items.clear();
		if (vCard != null) {
			// While another user's looking-for is for paid members, one row leads to the payment page instead.
			LookingFor lookingFor = vCard.getLookingFor();
			// Locked only when there is a looking-for to hide and the payment manager supplies a
			// URL for it.
			boolean locked = lookingFor != null && getLookingForUrl() != null;
			// The looking-for is cleared only for createItems, so getLookingForAgeItem returns
			// null and no age range appears among the rows.
			vCard.setLookingFor(locked ? null : lookingFor);
			items.addAll(createItems());
			// Restored right away, so the vCard holds its looking-for again outside this method.
			vCard.setLookingFor(lookingFor);
			if (locked) {
				lookingForLocked = new PropertyItem(getString(R.string.looking_for), getString(R.string.upgrade), 0);
				items.add(lookingForLocked);
			}
		}
		// Notified even when vCard is null, which leaves the list empty.
		adapter.notifyDataSetChanged();
	}

	private String getLookingForUrl() {
		DatingApplication application = (DatingApplication) getActivity().getApplication();
		// The own profile is never locked, whatever the payment manager returns.
		return application.getUserManager().isCurrentUser(user) ? null : application.getPaymentManager().getLookingForUrl();
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// The URL is checked again at click time, so a row built while locked does nothing once
		// the URL is gone.
		if (lookingForLocked != null && list.getItemAtPosition(position) == lookingForLocked && getLookingForUrl() != null) {
			((DatingApplication) getActivity().getApplication()).getPaymentManager().showPaymentPage(getLookingForUrl());
		}
	}

	public void setFooterDummyHeight(int height) {
		footerDummyHeight = height;
		if (footerDummy != null) {
			// The existing params are changed in place and a layout requested, because the spacer
			// is already in the list.
			footerDummy.getLayoutParams().height = height;
			footerDummy.requestLayout();
		}
	}

	protected BaseAdapter createAdapter() {
		return new UserPropertiesAdapter(getActivity(), items);
	}

	protected List<PropertyItem> createItems() {
		List<PropertyItem> list = new ArrayList<PropertyItem>();
		// Array order is row order; a null entry, such as an age of 0 or an empty value, is
		// skipped.
		PropertyItem[] all = { getDescriptionItem(), getPropertyItem(R.string.user_property_age, vCard.getAge() > 0 ? String.valueOf(vCard.getAge()) : null, 0),
				getPropertyItem(R.string.location, vCard.getLocationString(), 0), getSexualOrientationItem(), getMaritalStatusItem(),
				getChildrenItem(), getBodyItem(), getHeightItem(), getSmokeItem(), getDrinkItem(), getLookingForAgeItem() };
		for (PropertyItem item : all) {
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * A row with the given title, or null when the value is empty (the row is then left out).
	 */
	protected PropertyItem getPropertyItem(int titleResId, String value, int imageResId) {
		return TextUtils.isEmpty(value) ? null : new PropertyItem(getString(titleResId), value, imageResId);
	}

	protected String getPropertyValue(ProfileProperty.PropertyType propertyType, VCard vCard) {
		return PropertyHelper.getUserInfoValue(propertyType, vCard, null);
	}

	private PropertyItem getDictionaryItem(int titleResId, ProfileProperty.PropertyType type) {
		return getPropertyItem(titleResId, getPropertyValue(type, vCard), 0);
	}

	protected PropertyItem getDescriptionItem() {
		return getPropertyItem(R.string.description, vCard.getDescription(), 0);
	}

	protected PropertyItem getSexualOrientationItem() {
		return getDictionaryItem(R.string.property_title_sexual_orientation, ProfileProperty.PropertyType.ABOUT_SEXUAL_ORIENTATION);
	}

	protected PropertyItem getMaritalStatusItem() {
		return getDictionaryItem(R.string.property_title_marital_status, ProfileProperty.PropertyType.ABOUT_MARITAL_STATUS);
	}

	protected PropertyItem getChildrenItem() {
		return getDictionaryItem(R.string.property_title_children, ProfileProperty.PropertyType.ABOUT_CHILDREN);
	}

	protected PropertyItem getBodyItem() {
		return getDictionaryItem(R.string.property_title_body, ProfileProperty.PropertyType.ABOUT_BUILD);
	}

	protected PropertyItem getHeightItem() {
		return getDictionaryItem(R.string.property_title_height, ProfileProperty.PropertyType.ABOUT_HEIGHT);
	}

	protected PropertyItem getSmokeItem() {
		return getDictionaryItem(R.string.property_title_smoke, ProfileProperty.PropertyType.ABOUT_SMOKE);
	}

	protected PropertyItem getDrinkItem() {
		return getDictionaryItem(R.string.property_title_drink, ProfileProperty.PropertyType.ABOUT_DRINK);
	}

	protected PropertyItem getLookingForAgeItem() {
		LookingFor lookingFor = vCard.getLookingFor();
		if (lookingFor == null || lookingFor.getAgeFrom() <= 0 || lookingFor.getAgeTo() <= 0) {
			return null;
		}
		// Both bounds must be above 0. With 25 and 35, the row text is looking_for_age_format
		// filled with 25 and 35.
		return getPropertyItem(R.string.looking_for_age, getString(R.string.looking_for_age_format, lookingFor.getAgeFrom(), lookingFor.getAgeTo()), 0);
	}
}
