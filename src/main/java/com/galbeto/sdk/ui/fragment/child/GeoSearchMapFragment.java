/*
 * Keeps the search results in users and turns them into GeoSearchAnimatedMarker objects in
 * markers, one per located user. Each refresh destroys the old markers before building new ones.
 * Data comes from the search manager when the view is first built, or later through setData.
 * refresh does nothing until both the map and the view exist, so setData called before that only
 * stores the list. onDestroyView clears the markers, so none outlives the view.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.fragment.BaseContentFragment;
import com.galbeto.sdk.ui.fragment.RefreshableUserSearchFragment;
import com.galbeto.sdk.ui.geosearch.GeoSearchAnimatedMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results on a map: one marker per user whose location is known. With no such user an
 * error view offers to change the search criteria.
 */
public class GeoSearchMapFragment extends Fragment implements RefreshableUserSearchFragment<User> {

	protected GoogleMap map;
	protected DatingApplication application;
	private final List<User> users = new ArrayList<User>();
	private final List<GeoSearchAnimatedMarker> markers = new ArrayList<GeoSearchAnimatedMarker>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		application = (DatingApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_geo_search_map, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marker resources are prepared here, before the refresh below creates any marker.
		GeoSearchAnimatedMarker.createResources(getActivity());
		map = new GoogleMap();
		// Seeded only when empty, so a list passed through setData before the view existed is not
		// replaced by the manager's results.
		if (users.isEmpty()) {
			users.addAll(application.getSearchManager().getFoundUsers());
		}
		// The button hands over to the parent's right menu; it does nothing when the parent is
		// another kind of fragment.
		getView().findViewById(R.id.empty_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParentFragment() instanceof BaseContentFragment) {
					((BaseContentFragment) getParentFragment()).openRightMenu();
				}
			}
		});
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearMarkers();
	}

	protected GeoSearchAnimatedMarker createMarker(User user) {
		return new GeoSearchAnimatedMarker(map, user);
	}

	@Override
	public void setData(List<User> users) {
		this.users.clear();
		this.users.addAll(users);
		// Before attachment only the list is stored; onActivityCreated's refresh draws it later.
		if (isAdded()) {
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (map == null || getView() == null) {
			return;
		}
		clearMarkers();
		for (User user : users) {
			LatLng location = user.getVCard() == null ? null : user.getVCard().getLocation();
			// A location of exactly 0,0 counts as unknown. A user at 0,5 still gets a marker,
			// because only one coordinate has to be non-zero.
			if (location != null && (location.latitude != 0 || location.longitude != 0)) {
				markers.add(createMarker(user));
			}
		}
		// No marker means no user had a usable location, even if users is not empty.
		if (markers.isEmpty()) {
			showCustomError(R.string.geo_search_empty_header, R.string.geo_search_empty_message, R.string.geo_search_empty_button);
		} else {
			getView().findViewById(R.id.geo_search_error).setVisibility(View.GONE);
		}
	}

	private void clearMarkers() {
		for (GeoSearchAnimatedMarker marker : markers) {
			// Markers whose getMarker() is null are not destroyed, but they are still dropped from
			// the list below.
			if (marker.getMarker() != null) {
				marker.destroy();
			}
		}
		markers.clear();
	}

	protected void showCustomError(int headerStrResId, int messageResId, int buttonTextResId) {
		View view = getView();
		view.findViewById(R.id.geo_search_error).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.empty_header)).setText(headerStrResId);
		((TextView) view.findViewById(R.id.empty_message)).setText(messageResId);
		((TextView) view.findViewById(R.id.empty_button)).setText(buttonTextResId);
	}

	@Override
	public void setLoadingState(boolean isLoading) {
		// Without a view the call is ignored, not remembered, so a later view starts with the
		// spinner as its layout defines it.
		if (getView() != null) {
			getView().findViewById(R.id.geo_search_progress).setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void fastScrollToTop() {
	}

	@Override
	public void smoothScrollToTop() {
	}
}
