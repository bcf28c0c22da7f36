/*
 * Picks the large placeholder image by the current user's gender: the female image only for
 * FEMALE, otherwise the male image, including when the gender is unset.
 */
package com.telvevel.maturedating.ui.adapter;

import android.content.Context;

import com.galbeto.sdk.model.Gender;
import com.telvevel.maturedating.R;

public class LikeOrNotPhotosAdapter extends com.galbeto.sdk.ui.adapter.LikeOrNotPhotosAdapter {

	public LikeOrNotPhotosAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getProgressImage() {
        return currentUserGender != null && currentUserGender == Gender.FEMALE ?
                R.drawable.search_dummy_large_female : R.drawable.search_dummy_large_male;
	}

}
