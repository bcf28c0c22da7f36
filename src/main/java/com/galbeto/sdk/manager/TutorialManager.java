/*
 * Shows a sequence of overlay tutorials on top of the current activity's window and records in
 * preferences which ones have been seen. The search tutorial runs as a chain: showSearchTutorial
 * starts at the first unseen step, and each BusEventHideTutorialViewFinished for SEARCH_START or
 * SEARCH_COMMUNICATIONS moves on to the next step, while any other finished step removes the
 * overlay. One TutorialView is kept and reused across steps and is added to the window only when
 * it has no parent. When nothing is left to show, the global tutorial flag is turned off.
 */
package com.galbeto.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.R;
import com.galbeto.sdk.events.tutorial.BusEventHideTutorialView;
import com.galbeto.sdk.events.tutorial.BusEventHideTutorialViewFinished;
import com.galbeto.sdk.ui.DialogHelper;
import com.galbeto.sdk.ui.widget.TutorialView;
import com.galbeto.sdk.util.ScreenUtils;
import com.galbeto.sdk.util.Utils;
import com.galbeto.sdk.util.WidgetUtil;

import static com.galbeto.sdk.manager.TutorialManager.TutorialType.LIKEORNOT;
import static com.galbeto.sdk.manager.TutorialManager.TutorialType.SEARCH_COMMUNICATIONS;
import static com.galbeto.sdk.manager.TutorialManager.TutorialType.SEARCH_PARAMS;
import static com.galbeto.sdk.manager.TutorialManager.TutorialType.SEARCH_START;

public class TutorialManager {

    /**
     * Created on the first getInstance call; the constructor is also public, so other instances
     * can exist beside it.
     */
    private static TutorialManager instance;

    private TutorialView tutorialView;

    protected DatingApplication application;

    public static TutorialManager getInstance(Context context) {
        if (instance == null) {
            instance = new TutorialManager(context);
        }
        return instance;
    }

    public TutorialManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        // Bus registration is what delivers the finished-hiding events to onEvent.
        application.getEventBus().register(this);
    }

    public void onEvent(BusEventHideTutorialViewFinished event) {
        switch (event.getTutorialType()) {
            case SEARCH_START:
                showTutorialView(SEARCH_COMMUNICATIONS);
                break;
            case SEARCH_COMMUNICATIONS:
                showTutorialView(SEARCH_PARAMS);
                break;
            default:
                // SEARCH_PARAMS and LIKEORNOT end here: the overlay leaves the window at once, and
                // the same view object stays cached for reuse.
                getWindowManager().removeViewImmediate(tutorialView);
        }

        // Once no search step and no Like-or-Not tutorial is pending, the global flag is switched
        // off, so later checks stop early. Landscape answers no for every step, so it decides nothing.
        if (!ScreenUtils.isLandscape(application) && !needToShowSearchTutorial() && !needToShowTutorial(LIKEORNOT)) {
            application.getPreferenceManager().setIsTutorialEnabled(false);
        }
    }

    public void showLONTutorialView() {
        showTutorialView(LIKEORNOT);
    }

    public void showSearchTutorial() {
        // Picks the first unseen step in the order START, COMMUNICATIONS, PARAMS; for example,
        // with only SEARCH_START already shown, COMMUNICATIONS is chosen. Nothing is shown when
        // all are seen, the global flag is off, or the screen is landscape.
        TutorialType searchTutorial = null;
        if (needToShowTutorial(SEARCH_START)) {
            searchTutorial = SEARCH_START;
        } else if (needToShowTutorial(SEARCH_COMMUNICATIONS)) {
            searchTutorial = SEARCH_COMMUNICATIONS;
        } else if (needToShowTutorial(SEARCH_PARAMS)) {
            searchTutorial = SEARCH_PARAMS;
        }

        if (searchTutorial != null) {
            showTutorialView(searchTutorial);
        }
    }

    private void showTutorialView(TutorialType tutorialType) {
        // A single overlay view is reused for every tutorial. It is only added to the window when
        // it is not already added (it attaches only at the window's first layout).
        if (tutorialView == null) {
            tutorialView = new TutorialView(application);
        }

        if (tutorialView.getParent() == null) {
            getWindowManager().addView(tutorialView, getTutorialLevelLayoutParams());
        }

        // The step counts as shown as soon as it is displayed, before the view is set up, so it is
        // not offered again even if dismissed early.
        application.getPreferenceManager().setTutorialShown(tutorialType.name());
        tutorialView.initTutorialView(tutorialType);
        tutorialView.setTag(tutorialType);
    }

    private WindowManager getWindowManager() {
        // Uses whichever activity the fragment mediator holds now; the overlay goes into that
        // activity's window.
        Activity activity = application.getFragmentMediator().getActivity();
        return activity.getWindowManager();
    }

    public void hideTutorialView() {
        // Hiding is requested through the event bus rather than by acting on tutorialView
        // directly.
        application.getEventBus().post(new BusEventHideTutorialView());
    }

    private WindowManager.LayoutParams getTutorialLevelLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        // Placed below the status bar and sized to the full screen width and height.
        params.y = WidgetUtil.getStatusBarHeight(application);
        params.width = Utils.getScreenWidth(application);
        params.height = Utils.getScreenHeight(application);
        // Not focusable and not touch-modal, so touches outside the view pass to the windows
        // behind it and key input stays with the activity.
        params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL |
                LayoutParams.FLAG_NOT_FOCUSABLE |
                LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSPARENT;
        return params;
    }

    public boolean needToShowTutorial(TutorialType tutorialType) {
        // A step is due only in portrait, with tutorials globally enabled, and when its name is
        // not yet recorded as shown.
        return !ScreenUtils.isLandscape(application)
                && application.getPreferenceManager().isTutorialEnabled()
                && !application.getPreferenceManager().isTutorialShown(tutorialType.name());
    }

    public boolean needToShowSearchTutorial() {
        // The first two conditions repeat checks that needToShowTutorial already makes, so they
        // only let the method stop early.
        return !ScreenUtils.isLandscape(application)
                && application.getPreferenceManager().isTutorialEnabled()
                && (needToShowTutorial(SEARCH_START)
                || needToShowTutorial(SEARCH_COMMUNICATIONS)
                || needToShowTutorial(SEARCH_PARAMS));
    }

    /**
     * Each constant pairs a tutorial layout with two view ids; SEARCH_START passes 0 for both, and
     * SEARCH_PARAMS uses the same id twice. Constant names serve as preference keys, so renaming a
     * constant resets its shown state.
     */
    public static enum TutorialType {
        LIKEORNOT(R.layout.tutorial_like_or_not, R.id.like_or_not_button_like, R.id.like_or_not_button_skip),
        SEARCH_START(R.layout.tutorial_search_start, 0, 0),
        SEARCH_COMMUNICATIONS(R.layout.tutorial_search_communications, R.id.user_action_chat, R.id.user_action_favorite),
        SEARCH_PARAMS(R.layout.tutorial_search_params, R.id.show_search_params, R.id.show_search_params);

        public int layoutId;
        public int leftEdgeViewId;
        public int rightEdgeViewId;

        TutorialType(int layoutId, int leftEdgeViewId, int rightEdgeViewId) {
            this.layoutId = layoutId;
            this.leftEdgeViewId = leftEdgeViewId;
            this.rightEdgeViewId = rightEdgeViewId;
        }
    }

    public boolean isAnyInitialDialogShown() {
        DialogHelper dialogHelper = application.getDialogHelper();
        // True when any one of these three dialogs, looked up by tag, is showing.
        return dialogHelper.isDialogShowing("dialog_info_confirm")
                || dialogHelper.isDialogShowing("ReviewDialog")
                || dialogHelper.isDialogShowing("AddPhoneDialog");
    }

}
