/*
 * Shows the safe mode screen and, while it is visible, turns the gesture drawer off by posting
 * BusEventChangeGestureDrawerListeningState(false) on start and (true) on stop. On each start it
 * reads the current user's vCard safe mode settings and passes their mode to the SafeModeLayout.
 * It skips this if the layout or user is missing, or if the settings are null.
 */
package com.galbeto.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.widget.SafeModeLayout;

import tn.phoenix.api.data.SafeModeSettings;

public class SafeModeFragment extends Fragment {

    private DatingApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_safe_mode, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // application is set here and first used in onStart, which the lifecycle runs after
        // onActivityCreated.
        application = (DatingApplication) getActivity().getApplication();
    }

    @Override
    public void onStart() {
        super.onStart();

        // disable gesture drawer listener
        application.getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
        initSafeModeLayout();
    }

    @Override
    public void onStop() {
        super.onStop();

        // reenable gesture drawer listener
        application.getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
    }

    private void initSafeModeLayout() {
        final SafeModeLayout safeModeLayout = (SafeModeLayout) getView().findViewById(
                R.id.safe_mode_layout);
        User user = application.getUserManager().getCurrentUser();

        // Returns without touching the layout when there is no current user or the inflated view
        // has no safe_mode_layout.
        if (safeModeLayout == null || user == null) {
            return;
        }

        SafeModeSettings safeModeSettings = user.getVCard().getSafeModeSettings();

        if (safeModeSettings != null) {
            // Runs on every onStart, so returning to the screen re-applies the mode stored on the
            // user's vCard.
            safeModeLayout.setSafeMode(safeModeSettings.getMode());
        }
    }
    
    
}
