/*
 * Tests for the Settings screen, reached through the left drawer: notification switches, the
 * safe-mode option and the safe-mode bar. The same logged-in user is created before each test.
 * open taps Settings, checks the list of rows and taps one row by its title. slide sends a touch
 * down and up at a point on the seek bar. Results are checked against the server (notification
 * subscriptions) or against the current user's vCard (safe mode).
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import com.galbeto.sdk.manager.BaseLeftMenuManager.LeftMenuItemType;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.PaymentFragmentWeb;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tn.phoenix.api.actions.NotificationSubscriptionsAction;
import tn.phoenix.api.data.SafeMode;
import tn.phoenix.api.data.notification.NotificationSubscriptionsData;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Logged in and launched before each test, so every test starts on the main screen with a
        // known profile.
        server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "age", 61, "gender", "female");
        App.login("ann@example.com", "pw");
        activity = App.launch(null);
    }

    /** Opens Settings from the drawer, then the row titled by the string res. */
    private View open(int res) {
        App.tap((AbsListView) activity.findViewById(R.id.left_menu_list), LeftMenuItemType.SETTINGS);
        View content = activity.findViewById(R.id.content_container);
        // Also checks the row list, which shows the server offers safe mode to this user.
        assertEquals(Arrays.asList("Notifications", "Safe mode", "Blocked users", "Log out"), App.texts(content));
        App.tap((AbsListView) content.findViewById(android.R.id.list), activity.getString(res));
        return content;
    }

    /** Taps the safe-mode bar at the given fraction of its width. */
    private SeekBar slide(View content, float at) {
        SeekBar bar = (SeekBar) content.findViewById(R.id.safe_mode_seek_bar);
        // The touch point is the fraction times the bar's width, at half its height; for example
        // 0.5 on a 200px bar touches x = 100.
        float x = at * bar.getWidth(), y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap, which moves the bar straight to
        // that point.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        App.settle();
        return bar;
    }

    private SafeMode mode() {
        // Reads the cached current user, so it shows the server's value only after a reply or a
        // refresh.
        return App.application().getUserManager().getCurrentUser().getVCard().getSafeModeSettings().getMode();
    }

    @Test
    public void switchingANotificationOffIsStoredAfterLeaving() {
        ExpandableListView list = (ExpandableListView) open(R.string.settings_notifications).findViewById(R.id.settings_list);
        // The adapter has three groups. "Like" is not among the shown texts, so it is not offered
        // as a switch.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertFalse(App.texts(list).contains("Like"));
        // The list is at its top, so visible child 1 is also flat position 1, the Wink switch.
        int row = 1;
        CheckedTextView wink = (CheckedTextView) list.getChildAt(row);
        assertEquals("Wink", wink.getText().toString());
        assertTrue(wink.isChecked());
        list.performItemClick(wink, row, list.getItemIdAtPosition(row));
        assertFalse(wink.isChecked());
        // The change must still hold after leaving the screen; the test then reads the
        // subscriptions back from the server with a fresh action.
        activity.onBackPressed();
        App.settle();
        NotificationSubscriptionsData stored = ServerRule.send(App.application().getNetworkManager().getPhoenixSession(),
                new NotificationSubscriptionsAction()).getResponse().getData();
        assertFalse(stored.getActivitySettings().getNewWinkSettings().isEnabled());
        // The message switch is still on, so only the tapped switch changed.
        assertTrue(stored.getActivitySettings().getNewMessageSettings().isEnabled());
    }

    @Test
    public void safeModeIsListedOnlyForMembersTheServerOffersItTo() {
        // The second user has safeModeAvailable set to false and logs in while the activity is
        // already running.
        server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "gender", "male", "safeModeAvailable", false);
        App.application().getNetworkManager().requestLogin("bob@example.com", "pw");
        // Waits until the current user is the new one before opening Settings.
        ServerRule.await(() -> "Bob".equals(App.application().getUserManager().getCurrentUser().getVCard().getScreenName()));
        App.tap((AbsListView) activity.findViewById(R.id.left_menu_list), LeftMenuItemType.SETTINGS);
        assertEquals(Arrays.asList("Notifications", "Blocked users", "Log out"),
                App.texts(activity.findViewById(R.id.content_container)));
    }

    @Test
    public void safeModeBasicIsStored() {
        View content = open(R.string.settings_safe_mode);
        assertTrue(App.texts(content).contains(activity.getString(R.string.safe_mode_off_description)));
        // The middle of the bar selects the basic mode, and the description text switches to
        // match.
        slide(content, 0.5f);
        ServerRule.await(() -> mode() == SafeMode.BASIC);
        assertTrue(App.texts(content).contains(activity.getString(R.string.safe_mode_basic_description)));
    }

    @Test
    public void fullSafeModeWhileUnpaidOpensThePaymentPageAndKeepsTheOldMode() {
        // Full mode at the far end of the bar needs a paid account. The bar falls back to 0, and
        // the payment page opens with the safe_mode_full zone.
        SeekBar bar = slide(open(R.string.settings_safe_mode), 1f);
        assertEquals(0, bar.getProgress());
        assertTrue(((PaymentFragmentWeb) activity.getCurrentContentFragment()).getUrl().endsWith("zone=safe_mode_full"));
        // Reloads the user from the server, so the OFF check reflects stored state and not only
        // the bar.
        App.application().getNetworkManager().requestCurrentUserInfo(false);
        App.settle();
        assertEquals(SafeMode.OFF, mode());
    }
}
