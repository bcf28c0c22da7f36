/*
 * Robolectric tests of the left navigation drawer. start adds Ann, launches, logs in, opens the
 * drawer with the menu button and fills the drawer and list fields that every assertion reads, so
 * each test calls it before touching those fields. Tests read rows either straight from the
 * adapter or from the visible children, click entries with performItemClick, and call App.slide so
 * drawer animations finish before they check the content fragment, the checked row and whether the
 * drawer is open.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.widget.banner.SideBanner;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;
import com.telvevel.maturedating.ui.fragment.FavoritesFragment;
import com.telvevel.maturedating.ui.fragment.OwnProfileFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    /**
     * Set by start: the drawer panel, and the ListView of its entries.
     */
    private View drawer;

    private ListView list;

    @Test
    public void menuButtonOpensTheDrawerWithItsEntriesAndAnEntryOpensItsScreen() throws Exception {
        start();
        List<String> rows = new ArrayList<>();
        // Each row is built fresh from the adapter with no convert view, so rows past the visible
        // area are read as well; SideBanner rows are recorded as "banner".
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(row instanceof SideBanner ? "banner"
                    : ((TextView) row.findViewById(R.id.left_menu_item_title)).getText().toString());
        }
        // This order fixes the positions used elsewhere: Chats 1, Matches 3, Activities 4,
        // Favorites 5, Feedback 7.
        assertEquals(Arrays.asList("Search", "Chats", "Like or Not", "Matches", "Activities", "Favorites", "Settings",
                "Feedback", "banner"), rows);
        assertEquals("Ann", ((TextView) drawer.findViewById(R.id.side_menu_header_name)).getText().toString());
        // Right after login the first entry, Search, is the checked one.
        assertEquals(0, list.getCheckedItemPosition());
        // The list is still at its top, so child 5 is position 5, Favorites; the id argument is
        // simply 5 as well.
        list.performItemClick(list.getChildAt(5), 5, 5);
        App.slide(activity);
        assertTrue(activity.getCurrentContentFragment() instanceof FavoritesFragment);
        assertEquals(5, list.getCheckedItemPosition());
        assertFalse(activity.getDrawerLayout().isDrawerOpen(drawer));
    }

    @Test
    public void unreadMailsAndActivitiesShowTheirCountsAndTheBadgeTheirSum() throws Exception {
        // Bob is added before start so his id can send mail and a wink to Ann once she is logged
        // in.
        String bob = server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "gender", "male");
        String ann = start();
        View badge = activity.findViewById(R.id.activity_counter);
        // With nothing unread the badge keeps its space but is not drawn.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        activity.findViewById(R.id.menu_button).performClick();
        App.slide(activity);
        // The mail and the wink are added only after login, so their counts must come through a
        // later refresh and not the first load; hence the await on the badge.
        server.get().sendMail(bob, ann, "Hello Ann");
        server.get().addActivity(ann, "WINK", bob);
        activity.findViewById(R.id.menu_button).performClick();
        App.slide(activity);
        ServerRule.await(() -> badge.getVisibility() == View.VISIBLE);
        // The badge holds the sum, 1 mail plus 1 activity, which gives "2".
        assertEquals("2", ((TextView) badge).getText().toString());
        assertEquals(Arrays.asList("Chats", "1"), App.texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("Activities", "1"), App.texts(list.getChildAt(4)));
        // An entry with no unread items shows only its title, with no number.
        assertEquals(Arrays.asList("Matches"), App.texts(list.getChildAt(3)));
    }

    @Test
    public void theHeaderOpensTheOwnProfileAndFeedbackAnEMail() throws Exception {
        start();
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.left_menu_feedback_email)));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.applicationInfo = new ApplicationInfo();
        mailApp.activityInfo.packageName = mailApp.activityInfo.applicationInfo.packageName = "mail";
        mailApp.activityInfo.name = "mail.Compose";
        // Registers a fake mail activity for exactly this mailto intent, so resolving it through
        // the package manager finds a handler.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        drawer.findViewById(R.id.side_menu_header).performClick();
        App.slide(activity);
        assertTrue(activity.getCurrentContentFragment() instanceof OwnProfileFragment);
        // The header is not a list entry, so no row stays checked once the own profile opens.
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());
        assertFalse(activity.getDrawerLayout().isDrawerOpen(drawer));
        activity.findViewById(R.id.menu_button).performClick();
        App.slide(activity);
        list.setSelection(7);
        App.slide(activity);
        // Feedback may be scrolled off, so setSelection brings it into view and the child index is
        // its position minus the first visible one.
        list.performItemClick(list.getChildAt(7 - list.getFirstVisiblePosition()), 7, 7);
        App.slide(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(mail.getData(), started.getData());
        assertEquals("Feedback", started.getStringExtra(Intent.EXTRA_SUBJECT));
        // Feedback only starts the mail intent and leaves the content screen as it was.
        assertTrue(activity.getCurrentContentFragment() instanceof OwnProfileFragment);
    }

    /** Logs Ann in through the program's start and opens the drawer with the menu button; returns her id. */
    private String start() throws Exception {
        String id = server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "gender", "female");
        activity = App.launch(null);
        App.login("ann@example.com", "pw");
        drawer = activity.findViewById(R.id.left_menu_drawer);
        list = (ListView) activity.findViewById(R.id.left_menu_list);
        activity.findViewById(R.id.menu_button).performClick();
        App.slide(activity);
        // Fails here if the menu button did not open the drawer, before any test reads drawer
        // rows.
        assertTrue(activity.getDrawerLayout().isDrawerOpen(drawer));
        return id;
    }
}
