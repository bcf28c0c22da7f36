/*
 * Uses LikeOrNotPhotosAdapter for the photos and, after the base setup, picks the background of
 * the empty view from the current user's gender.
 */
package com.telvevel.maturedating.ui.fragment;

import android.content.Context;
import android.view.View;

import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.model.User;
import com.telvevel.maturedating.R;
import com.telvevel.maturedating.ui.adapter.LikeOrNotPhotosAdapter;

public class LikeOrNotFragment extends com.galbeto.sdk.ui.fragment.LikeOrNotFragment {

    @Override
    protected LikeOrNotPhotosAdapter createAdapter(Context context) {
        return new LikeOrNotPhotosAdapter(context);
    }

    @Override
    protected void init() {
        super.init();

        // getView is used after super.init, so the view must exist by the time init runs.
        View bgImage = getView().findViewById(R.id.empty_view);

        // The empty view shows the gender opposite to the current user's
        User currentUser = getApplication().getUserManager().getCurrentUser();
        if (currentUser.getVCard().getGender() == Gender.MALE) {
            bgImage.setBackgroundResource(R.drawable.bg_photos_empty_female);
        } else {
            bgImage.setBackgroundResource(R.drawable.bg_photos_empty_male);
        }
    }

}
