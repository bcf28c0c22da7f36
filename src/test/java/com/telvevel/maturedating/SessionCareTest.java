/*
 * Tests for session care: losing and regaining the network connection, the maintenance error, the
 * tracking dimensions sent with page views and events, and the rate-app dialog with the search
 * tutorial it holds back. Each test seeds users on the server, logs in a set number of times and
 * then launches the launcher activity. Dialogs are found by fragment tag, and the texts of overlay
 * windows are read through the shadow window manager. Every UI action is followed by App.settle so
 * that server replies and posted work are handled before the asserts.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.galbeto.sdk.events.BusEventDialogRateAppDismissed;
import com.galbeto.sdk.manager.BaseLeftMenuManager.LeftMenuItemType;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.google.android.gms.tagmanager.TagManager;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SessionCareTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    /**
     * Counts BusEventDialogRateAppDismissed events through onEvent. It only moves after the rate
     * test registers this object on the app's event bus.
     */
    private int rateDismissals;

    /** Bob (id 1) logs in the given times; Ann is there to be found. */
    private void start(int logins) throws Exception {
        // Two users are seeded: the one who logs in (the server gives it id 1, as the tracking
        // test expects "1"), and a second one so that search has a result.
        server.get().addUser("bob@x.org", "pw", "screenName", "Bob", "gender", "male");
        server.get().addUser("ann@x.org", "pw", "screenName", "Ann", "gender", "female");
        // Each pass is a full login, so the app counts one more login each time; the rate test
        // uses this to reach the login that brings up its dialog.
        for (int i = 0; i < logins; i++) {
            App.login("bob@x.org", "pw");
        }
        // The launch comes after the logins, so the activity starts with a known own profile.
        activity = App.launch(null);
    }

    private DialogFragment dialog(String tag) {
        // Returns null when no fragment has that tag; the tests use this to check that a dialog is
        // gone.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(String dialog, int button) {
        ((AlertDialog) dialog(dialog).getDialog()).getButton(button).performClick();
        App.settle();
    }

    private void connected(boolean on) {
        // The shadow connectivity manager reports the new network state. The broadcast that
        // follows makes the app's receivers read it, since changing the state alone sends nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.settle();
    }

    private List<View> windows() {
        // Root views added through the window manager, in the order they were added; index 0 is
        // the activity's own window.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** Texts of the windows above the first activity: dialogs and tutorial overlays. */
    private List<String> overlays() {
        List<String> texts = new ArrayList<>();
        // Skips index 0, so only dialogs and overlays count; with a single window the sub-list is
        // empty.
        for (View view : windows().subList(1, windows().size())) {
            texts.addAll(App.texts(view));
        }
        return texts;
    }

    /**
     * Public so the event bus can call it; it only counts calls and does not read the event.
     */
    public void onEvent(BusEventDialogRateAppDismissed event) {
        rateDismissals++;
    }

    @Test
    public void lostConnectionShowsAWaitUntilItComesBack() throws Exception {
        start(0);
        connected(false);
        // The wait dialog must not be cancelable, so the user cannot dismiss it while offline.
        assertFalse(dialog("connection_lost").isCancelable());
        assertTrue(overlays().contains(activity.getString(R.string.notification_network_connection_lost)));
        connected(true);
        assertNull(dialog("connection_lost"));
    }

    @Test
    public void maintenanceAnswerShowsTheMaintenanceError() throws Exception {
        start(1);
        // Maintenance is switched on after the login, so the login itself still succeeded and only
        // the next request gets the maintenance answer.
        server.get().setMaintenance(true);
        // The own profile comes back without data: the tracking keeps its dimensions.
        activity.findViewById(R.id.side_menu_header).performClick();
        App.settle();
        assertTrue(overlays().contains(activity.getString(R.string.dialog_maintenance_message)));
    }

    @Test
    public void pageViewsAndEventsCarryTheOwnProfileDimensions() throws Exception {
        start(1);
        activity.findViewById(R.id.menu_button).performClick();
        ListView menu = activity.findViewById(R.id.left_menu_list);
        // Scans the drawer's items and clicks the SETTINGS row through its adapter view.
        for (int i = 0; i < menu.getCount(); i++) {
            if (LeftMenuItemType.SETTINGS.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        App.settle();
        List<String> seen = new ArrayList<>();
        // Every event in the data layer must carry the own profile's id, gender and paid status
        // plus a client id. The collected event names must match the exact order: drawer click,
        // action-bar event, then the settings page view.
        for (var event : TagManager.getInstance(activity).getDataLayer().getEvents()) {
            assertEquals(List.of("1", "male", "free"), List.of(event.get("userId"), event.get("gender"), event.get("paidStatus")));
            assertNotNull(event.get("clientId"));
            seen.add(event.get("event") + " " + event.getOrDefault("screenName", event.get("eventCategory")));
        }
        assertEquals(List.of("trackEvent LEFT_MENU", "trackEvent ACTION_BAR", "openScreen SETTINGS_LIST"), seen);
    }

    @Test
    public void rateDialogHoldsTheSearchTutorialAndReturnsEveryFifthLogin() throws Exception {
        // With three logins the rate dialog is shown at launch, and the search tutorial is held
        // back until it is dismissed.
        start(3);
        App.application().getEventBus().register(this, BusEventDialogRateAppDismissed.class);
        String tutorial = activity.getString(R.string.tutorial_search_start);
        assertFalse(overlays().contains(tutorial));
        click("ReviewDialog", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, rateDismissals);
        assertTrue(overlays().contains(tutorial));
        // Three taps on the first overlay window step through the tutorial's pages.
        for (int step = 0; step < 3; step++) {
            windows().get(1).performClick();
            App.settle();
        }
        // Logins 4 to 7 show no rate dialog; the dialog came at login 3, so five logins later it
        // returns at login 8.
        for (int login = 4; login < 8; login++) {
            App.login("bob@x.org", "pw");
            assertNull(dialog("ReviewDialog"));
        }
        App.login("bob@x.org", "pw");
        click("ReviewDialog", AlertDialog.BUTTON_POSITIVE);
        // The positive button starts an ACTION_VIEW intent, read from the shadow activity's
        // started intents.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Neither the tutorial nor the rating comes back on the next start.
        activity = App.launch(null);
        assertNull(dialog("ReviewDialog"));
        for (int text : new int[]{R.string.tutorial_search_start, R.string.tutorial_search_communications, R.string.tutorial_search_params}) {
            assertFalse(overlays().contains(activity.getString(text)));
        }
    }
}
