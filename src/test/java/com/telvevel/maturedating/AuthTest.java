/*
 * Drives MainActivity under Robolectric through startup, e-mail login, password reset,
 * registration, Google and Facebook sign-in, and logout, against the server that ServerRule
 * provides. Each test seeds that server with users or settings and launches through start(). It
 * then checks which content fragment shows and whether the left drawer is locked: locked on
 * AuthFragment, unlocked on SearchFragmentMain. Each start() replaces the activity field, and the
 * view, text and dialog helpers all read it, so start() must come before them. ServerRule.await
 * takes a condition for checks that depend on server replies.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.SessionState;
import com.galbeto.sdk.manager.BaseLeftMenuManager.LeftMenuItemType;
import com.galbeto.sdk.manager.GooglePlusManager;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;
import com.telvevel.maturedating.ui.fragment.AuthFragment;
import com.telvevel.maturedating.ui.fragment.SearchFragmentMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    @Test
    public void loggedOutStartShowsLoginUnlessANotificationLeadsToSearch() throws Exception {
        // A first launch with no session lands on the login form with the drawer locked, and no
        // update dialog appears under the default minimum version.
        start(null, AuthFragment.class, true);
        assertTrue(view(R.id.login_email).isShown() && view(R.id.login_password).isShown());
        assertFalse(dialog("dialog_update_app"));
        // Raising the minimum version on the server makes the next start show dialog_update_app;
        // the notification extra sends that start to search with the drawer still locked.
        server.get().setMinVersion("1.10");
        start(new Intent().putExtra("notification_action", "action_activities"), SearchFragmentMain.class, true);
        assertTrue(dialog("dialog_update_app"));
    }

    @Test
    public void liveSessionStartsOnSearchWithOneStartUpDialog() throws Exception {
        server.get().addUser("ann@example.com", "pw", "gender", "female");
        for (int i = 0; i < 3; i++) {
            App.login("ann@example.com", "pw");
        }
        // Both starts get the same intent, so only the startup dialog choice differs between them,
        // with one dialog per start.
        Intent addPhone = new Intent().putExtra("sms_chat_add_phone", true);
        start(addPhone, SearchFragmentMain.class, false);
        // The third login asks for a rating; the add-phone dialog waits for the next start.
        assertTrue(dialog("ReviewDialog") && !dialog("AddPhoneDialog"));
        // On the second start the review is not shown again, and the pending add-phone dialog
        // appears.
        start(addPhone, SearchFragmentMain.class, false);
        assertTrue(!dialog("ReviewDialog") && dialog("AddPhoneDialog"));
    }

    @Test
    public void loginFormLandsOnSearchWithTheDrawerUnlocked() throws Exception {
        server.get().addUser("ann@example.com", "pw", "gender", "female");
        start(null, AuthFragment.class, true);
        logIn("pw");
        shows(SearchFragmentMain.class, false);
        // Waits until a payment URL for SEARCH exists, which shows that logging in also loads the
        // payment zones.
        ServerRule.await(this::zonesKnown);
    }

    @Test
    public void wrongPasswordKeepsTheFormAndOnlyKnownAddressesAreRestored() throws Exception {
        server.get().addUser("ann@example.com", "pw", "gender", "female");
        start(null, AuthFragment.class, true);
        logIn("wrong");
        // The server's error text appears word for word in login_error, and the screen stays on
        // auth.
        assertEquals("Wrong e-mail address or password", ((TextView) view(R.id.login_error)).getText().toString());
        shows(AuthFragment.class, true);
        // An unregistered address gets the server's error as a toast; a registered one gets the
        // app's own sent string.
        assertEquals("No account uses this e-mail address", restorePassword("bob@example.com"));
        assertEquals(activity.getString(R.string.login_restore_password_sent), restorePassword("ann@example.com"));
    }

    @Test
    public void registrationLogsInAndAsksToConfirmTheInfo() throws Exception {
        server.get().addUser("ann@example.com", "pw", "gender", "female");
        start(null, AuthFragment.class, true);
        view(R.id.auth_show_registration).performClick();
        text(R.id.registration_email, "ann@example.com");
        text(R.id.registration_password, "secret");
        text(R.id.registration_screen_name, "Bob");
        // The birthday picker is accepted as it opens, so its default date is sent.
        view(R.id.registration_birthday).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
        view(R.id.registration_gender_male).performClick();
        text(R.id.registration_location, "Boston");
        // The first attempt reuses the registered address, so registration fails with a
        // dialog_message error and the form stays.
        view(R.id.registration_button).performClick();
        App.settle();
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_message");
        assertTrue(App.texts(error.getDialog().getWindow().getDecorView()).contains("This e-mail address is already registered"));

        // Only the e-mail changes; the other fields keep their values, so this attempt succeeds.
        text(R.id.registration_email, "bob@example.com");
        view(R.id.registration_button).performClick();
        shows(SearchFragmentMain.class, false);
        assertEquals("Bob", App.application().getUserManager().getCurrentUser().getVCard().getScreenName());
        // After registering, dialog_info_confirm shows the info just entered, including the
        // location.
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_info_confirm");
        assertTrue(App.texts(info.getDialog().getWindow().getDecorView()).toString().contains("Boston"));
    }

    @Test
    public void googleAndFacebookWithoutTheirServicesStayOnAuth() throws Exception {
        start(null, AuthFragment.class, true);
        view(R.id.auth_google_button).performClick();
        // The click starts a Google attempt at once; after settling, the attempt has ended without
        // leaving auth.
        assertTrue(GooglePlusManager.getInstance(activity).isAuthInProgress());
        App.settle();
        assertFalse(GooglePlusManager.getInstance(activity).isAuthInProgress());

        view(R.id.auth_facebook_button).performClick();
        // The Facebook button starts a login activity for result; answering it with
        // RESULT_CANCELED closes the session as CLOSED_LOGIN_FAILED.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        App.settle();
        assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
        shows(AuthFragment.class, true);
    }

    @Test
    public void facebookSessionTokenLogsInAndShowsSearch() throws Exception {
        server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "gender", "female");
        start(null, AuthFragment.class, true);
        // The stand-in takes the token as the member's e-mail address; it makes no member without a gender.
        Session.openActiveSessionWithAccessToken(activity, AccessToken.createFromExistingAccessToken("new@example.com",
                new Date(System.currentTimeMillis() + 3_600_000), null, null, null), null);
        // A token whose address has no member leads to the gender error, and the screen stays on
        // auth.
        ServerRule.await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_message") != null);
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_message");
        assertTrue(App.texts(error.getDialog().getWindow().getDecorView()).contains("A gender is needed to register"));
        shows(AuthFragment.class, true);
        // Closing and clearing the token lets the next open start a fresh session for the
        // registered address.
        Session.getActiveSession().closeAndClearTokenInformation();
        Session.openActiveSessionWithAccessToken(activity, AccessToken.createFromExistingAccessToken("ann@example.com",
                new Date(System.currentTimeMillis() + 3_600_000), null, null, null), null);
        shows(SearchFragmentMain.class, false);
        assertEquals("Ann", App.application().getUserManager().getCurrentUser().getVCard().getScreenName());
        // Closes the static active session again, so it is not left open after the test.
        Session.getActiveSession().closeAndClearTokenInformation();
    }

    @Test
    public void logoutFromSettingsShowsAuthAndClearsTheSession() throws Exception {
        server.get().addUser("ann@example.com", "pw", "gender", "female");
        App.login("ann@example.com", "pw");
        start(null, SearchFragmentMain.class, false);
        // Stores a Google Plus token, so the check below shows that logout clears it to an empty
        // string.
        App.application().getPreferenceManager().setGooglePlusAuthToken("token");
        // Waits for the payment zones, so the later assertFalse shows that logout cleared them,
        // not that they never loaded.
        ServerRule.await(this::zonesKnown);
        // Opens settings by its LeftMenuItemType entry, then clicks the logout row by its text.
        click((ListView) view(R.id.left_menu_list), LeftMenuItemType.SETTINGS);
        click((ListView) view(android.R.id.list), activity.getString(R.string.settings_logout));
        ServerRule.await(() -> !App.application().getNetworkManager().isLoggedIn());
        shows(AuthFragment.class, true);
        assertFalse(zonesKnown());
        assertEquals("", App.application().getPreferenceManager().getGooglePlusAuthToken());
        // Tapping the menu button and sliding must not open the drawer once it is locked again.
        view(R.id.menu_button).performClick();
        App.slide(activity);
        assertFalse(activity.getDrawerLayout().isDrawerVisible(Gravity.LEFT));
    }

    private void start(Intent extras, Class<?> screen, boolean locked) throws Exception {
        // extras may be null for a plain launch; each call replaces activity.
        activity = App.launch(extras);
        shows(screen, locked);
    }

    /** The screen shows (at once or after the replies) with the left drawer locked or not. */
    private void shows(Class<?> screen, boolean locked) {
        ServerRule.await(() -> screen.isInstance(activity.getCurrentContentFragment()));
        int lock = ((DrawerLayout) view(R.id.activity_main_root)).getDrawerLockMode(Gravity.LEFT);
        assertEquals(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED, lock);
    }

    private void logIn(String password) {
        text(R.id.login_email, "ann@example.com");
        text(R.id.login_password, password);
        view(R.id.login_button).performClick();
        App.settle();
    }

    private String restorePassword(String email) {
        view(R.id.login_forgot_password).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
        // Returns the latest toast overall, so if this click shows none, the text of an earlier
        // toast comes back.
        return ShadowToast.getTextOfLatestToast();
    }

    private void click(ListView list, Object item) {
        for (int i = 0; i < list.getCount(); i++) {
            // Matches each adapter item with equals, so both a LeftMenuItemType and a String work;
            // every matching row is clicked, and an item that is not found clicks nothing without
            // failing.
            if (item.equals(list.getItemAtPosition(i))) {
                // The row view is built fresh from the adapter, and the position doubles as the
                // id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        App.settle();
    }

    private boolean zonesKnown() {
        // True once the payment manager has a URL for SEARCH; the tests use it as the sign that
        // payment zones are loaded.
        return App.application().getPaymentManager().isPaymentUrlExist(PaymentManager.PaidFeature.SEARCH);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void text(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private boolean dialog(String tag) {
        // Looks up a fragment by tag in the support manager, so it finds DialogFragments but not
        // plain dialogs.
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }
}
