/*
 * Shows the current user's own photos with an empty view that has an upload button. init finds the
 * empty view, shows it only when the user has no photos, picks its background by the user's gender
 * and invalidates the options menu. A deleted photo leads to a new request for the user's info,
 * and receiving that info runs init again, base setup included. That rebuilds the empty view from
 * the new photo list.
 */
package com.telvevel.maturedating.ui.fragment;

import android.view.View;

import com.galbeto.sdk.events.BusEventCurrentUserInfoReceived;
import com.galbeto.sdk.events.BusEventUserPhotoDeleted;
import com.galbeto.sdk.model.Gender;
import com.telvevel.maturedating.R;

public class OwnPhotosPagerFragment extends com.galbeto.sdk.ui.fragment.OwnPhotosPagerFragment {

    private View emptyView;

    /**
     * One listener is kept and set on the upload button each time the empty view is set up.
     */
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getDialogHelper().showPhotoUpload();
        }
    };

    @Override
    protected void init() {
        super.init();
        emptyView = getView().findViewById(R.id.own_photos_empty_view);
        initEmptyView();
    }

    private void requestCurrentUserInfo() {
        // Progress is set to off before the request starts.
        setInProgress(false);
        getApplication().getNetworkManager().requestCurrentUserInfo(false);
    }

    @Override
    public void onEvent(BusEventUserPhotoDeleted event) {
        super.onEvent(event);
        requestCurrentUserInfo();
    }

    private void initEmptyView() {
        setEmptyViewVisible(user.getPhotoEntries().isEmpty());
        // Male users get the male background and all others the female one.
        int bgResId = user.getVCard().getGender().equals(Gender.MALE) ? R.drawable.bg_photos_empty_male
                : R.drawable.bg_photos_empty_female;
        emptyView.findViewById(R.id.bg_empty_view).setBackgroundResource(bgResId);
        emptyView.findViewById(R.id.upload_button).setOnClickListener(uploadClickListener);
        getActivity().supportInvalidateOptionsMenu();
    }

    private void setEmptyViewVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(visibility);
    }

    @Override
    public void onEvent(BusEventCurrentUserInfoReceived event) {
        // Runs the full init again, which also repeats the base setup.
        init();
    }

    @Override
    protected boolean needSetFragmentAsCurrentContent() {
        return false;
    }

    @Override
    protected View[] getControlViews() {
        View tabs = getActivity().findViewById(R.id.own_profile_tabs_indicator);
        return new View[]{countView, badgesView, tabs, mainActivity.getToolbar()};
    }

    private void setInProgress(boolean value) {
        // Does nothing once the fragment is no longer added, so countView and the activity are not
        // touched.
        if (!isAdded()) {
            return;
        }
        // Acts only when the wanted state differs from isProgressShown. In that case the count is
        // hidden when there are no photos, and the action bar progress is shown or hidden.
        if (isProgressShown != value) {
            countView.setVisibility(user.getPhotoEntries().isEmpty() ? View.GONE : View.VISIBLE);

            if (value) {
                showActionBarProgress(false);
            } else {
                hideActionBarProgress();
            }
        }
    }

}
