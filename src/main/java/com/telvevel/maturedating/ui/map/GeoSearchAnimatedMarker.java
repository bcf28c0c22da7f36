/*
 * Builds a map marker bitmap by masking the user's photo and framing it: one frame for the current
 * user, one for online users and one for offline users.
 */
package com.telvevel.maturedating.ui.map;

import android.graphics.Bitmap;

import com.galbeto.sdk.model.User;
import com.google.android.gms.maps.GoogleMap;
import com.telvevel.maturedating.R;

public class GeoSearchAnimatedMarker extends com.galbeto.sdk.ui.geosearch.GeoSearchAnimatedMarker {

	public GeoSearchAnimatedMarker(GoogleMap googleMap, User user) {
		super(googleMap, user);
	}

	@Override
	protected Bitmap buildMarker(Bitmap photo) {
		// Without a photo or a user there is nothing to frame, so the superclass builds its
		// default marker.
		if(photo == null || getUser() == null) {
			return super.buildMarker(photo);
		}
		int markerFrame;
		if (application.getUserManager().getCurrentUser().equals(getUser())) {
			markerFrame = R.drawable.ic_map_marker_iam;
		} else {
			markerFrame = getUser().getVCard().isOnline() ? R.drawable.ic_map_marker_online : R.drawable.ic_map_marker_offline;
		}
		return buildMarkerByMask(photo, R.drawable.mask_map_marker, markerFrame);
	}

}
