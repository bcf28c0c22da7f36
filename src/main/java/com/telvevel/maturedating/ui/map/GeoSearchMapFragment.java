/*
 * Geo search map fragment that places this package's framed markers on the map and swaps the
 * empty-state background image to match the current user's gender.
 */
package com.telvevel.maturedating.ui.map;

import android.widget.ImageView;

import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.model.User;
import com.telvevel.maturedating.R;

public class GeoSearchMapFragment extends com.galbeto.sdk.ui.fragment.child.GeoSearchMapFragment {
	
	public static GeoSearchMapFragment newInstance() {
		return new GeoSearchMapFragment();
	}
	
	@Override
	protected GeoSearchAnimatedMarker createMarker(User user) {
		// Each user on the map gets a marker bound to the fragment's map, so frames follow the
		// marker rules in this package.
		return new GeoSearchAnimatedMarker(map, user);
	}
	
    @Override
    protected void showCustomError(int headerStrResId, int messageResId, int buttonTextResId){
        super.showCustomError(headerStrResId, messageResId, buttonTextResId);

        // The superclass sets up the error view first; this lookup needs the fragment's view to
        // exist.
        ImageView bgImage = (ImageView) getView().findViewById(R.id.empty_image);

        User user = application.getUserManager().getCurrentUser();
        // The image shows the opposite gender: male users get the female picture, and any other
        // gender value gets the male one.
        if(user.getVCard().getGender() == Gender.MALE){
            bgImage.setImageResource(R.drawable.bg_photos_empty_female);
        } else {
            bgImage.setImageResource(R.drawable.bg_photos_empty_male);
        }
    }

}
