/*
 * Robolectric UI tests for the Matches screen, with every test seeding its own server through
 * ServerRule and logging in as "Me". The helpers share the activity field: openMatches launches
 * the activity at most once, logs in and clicks MATCHES in the left menu. tab clicks an indicator
 * tab and returns the grid of the visible page, and cells maps the screen names of the laid-out
 * cells to their views. blurred and tap read a cell's blur flag or open the cell and back out.
 * Tests check liker order, the match badge, paging, and blurring and payment before and after the
 * user is paid.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galbeto.sdk.events.BusEventPaymentZonesReceived;
import com.galbeto.sdk.manager.BaseLeftMenuManager;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.BaseUserProfileFragment;
import com.galbeto.sdk.ui.fragment.LikeOrNotFragment;
import com.galbeto.sdk.ui.fragment.PaymentFragmentWeb;
import com.galbeto.sdk.ui.widget.FilteredUserPhotoSection;
import com.galbeto.sdk.ui.widget.UserPhotoSection;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    /**
     * JUnit builds a new test object for every test method, so each test gets a fresh rule and
     * server, and every helper reaches that server through server.get().
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Null until the first openMatches call; later calls reuse this activity and only log in
     * again.
     */
    private MainActivity activity;

    private String user(String name) {
        // Only the name "Me" gives a male user and all others are female, all aged 61. The email
        // is built from the name, so openMatches can log in only after user("Me") has run.
        String id = server.get().addUser(name + "@example.com", "pw", "screenName", name, "age", 61, "gender",
                name.equals("Me") ? "male" : "female");
        // Each seeded user gets one NORMAL photo, so every grid cell has a user photo to bind; the
        // returned value is the server's id for the user.
        server.get().addPhoto(id, "NORMAL");
        return id;
    }

    /** Logs in (launching first), waits for the payment zones and opens Matches from the left menu. */
    private void openMatches() throws Exception {
        if (activity == null) {
            activity = App.launch(null);
        }
        EventBus bus = App.application().getEventBus();
        // Dropping the sticky zones event first makes the await below wait for the event from this
        // login, not one left by an earlier openMatches call in the same test.
        bus.removeStickyEvent(BusEventPaymentZonesReceived.class);
        App.login("Me@example.com", "pw");
        ServerRule.await(() -> bus.getStickyEvent(BusEventPaymentZonesReceived.class) != null);
        // The loop scans every row and has no break, so each row whose adapter item is MATCHES
        // gets clicked. getView with a null convertView builds a fresh row view to pass to the
        // click.
        ListView menu = activity.findViewById(R.id.left_menu_list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getAdapter().getItem(i) == BaseLeftMenuManager.LeftMenuItemType.MATCHES) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        App.settle();
    }

    /** Selects the tab and returns its grid. */
    private GridView tab(int tab) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(tab).performClick();
        App.settle();
        // Of the screen's child fragments, the one whose menu is visible is taken as the selected
        // page, and its root's first child is cast to the grid.
        for (Fragment child : screen().getChildFragmentManager().getFragments()) {
            if (child.isMenuVisible()) {
                return (GridView) ((ViewGroup) child.getView()).getChildAt(0);
            }
        }
        // Reached only when no child fragment has a visible menu; callers then throw on the null
        // grid.
        return null;
    }

    /** The shown photo cells of a liked grid by user name. */
    private static Map<String, View> cells(GridView grid) {
        // LinkedHashMap keeps the grid's child order, so tests can compare key order such as Bea
        // before Ann. Only cells currently laid out are seen, not the whole adapter, and a
        // repeated screen name keeps the later cell.
        Map<String, View> cells = new LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            UserPhotoSection photo = grid.getChildAt(i).findViewById(R.id.photo);
            if (photo != null) {
                cells.put(photo.getUser().getVCard().getScreenName(), grid.getChildAt(i));
            }
        }
        return cells;
    }

    /** Also checks that the cell draws no recycled bitmap. */
    private static boolean blurred(GridView grid, String name) throws Exception {
        // Throws a NullPointerException when no shown cell carries that name.
        FilteredUserPhotoSection photo = cells(grid).get(name).findViewById(R.id.photo);
        Drawable drawn = photo.getImageView().getDrawable();
        Bitmap bitmap = drawn instanceof BitmapDrawable ? ((BitmapDrawable) drawn).getBitmap() : null;
        assertFalse(bitmap != null && bitmap.isRecycled());
        // The private field lastCanShowUser is read by reflection, so renaming it breaks this
        // helper. A cell counts as blurred when the flag is false.
        Field shown = FilteredUserPhotoSection.class.getDeclaredField("lastCanShowUser");
        shown.setAccessible(true);
        return !shown.getBoolean(photo);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** Taps the user's cell, goes back and tells which screen had opened. */
    private Fragment tap(GridView grid, String name) {
        View cell = cells(grid).get(name);
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        App.settle();
        // The screen is captured before going back; the back press returns to the grid so the test
        // can tap again.
        Fragment shown = screen();
        activity.onBackPressed();
        App.settle();
        return shown;
    }

    @Test
    public void whoLikedMeListsLikersAndMatchedTheMutualOnes() throws Exception {
        String me = user("Me");
        long now = System.currentTimeMillis();
        // Ann liked Me two minutes ago and Bea one minute ago, so the newer like comes first: the
        // expected order is Bea, then Ann.
        server.get().addLike(user("Ann"), me, now - 120_000);
        String bea = user("Bea");
        server.get().addLike(bea, me, now - 60_000);
        // Me liking Bea back makes the like mutual, while Me's like of Cid is one-sided, so Cid is
        // in neither of the two tabs checked here.
        server.get().addLike(me, bea);
        server.get().addLike(me, user("Cid"));
        openMatches();
        // Without a split this account gets only the two tabs.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(List.of("Bea", "Ann"), new ArrayList<>(cells(tab(0)).keySet()));
        // The trailing "1" is the count of unseen matches on the MATCHED tab; after that tab is
        // opened, the check below expects the count to be gone.
        assertEquals(List.of("WHO LIKED ME", "MATCHED", "1"), App.texts(activity.findViewById(R.id.indicator)));

        assertEquals(List.of("Bea, 61"), App.texts(tab(1)));
        assertEquals(List.of("WHO LIKED ME", "MATCHED"), App.texts(activity.findViewById(R.id.indicator)));
    }

    @Test
    public void myLikesPagesPastSixteenAndItsEmptyViewOpensLikeOrNot() throws Exception {
        String me = user("Me");
        // The split gives a third tab, index 2, which the test uses as the My Likes tab.
        server.get().addSplit(me, "SPLIT_MY_LIKES");
        openMatches();
        tab(2);
        // With no likes yet, the tab's empty view offers a button that must open
        // LikeOrNotFragment.
        activity.findViewById(R.id.empty_button).performClick();
        App.settle();
        assertTrue(screen() instanceof LikeOrNotFragment);

        for (int i = 1; i <= 20; i++) {
            // Twenty likes, all three days old, are added after the first visit. openMatches then
            // logs in again on the same activity.
            server.get().addLike(me, user("U" + i), System.currentTimeMillis() - 3 * 86_400_000L);
        }
        openMatches();
        GridView grid = tab(2);
        Set<String> seen = new HashSet<>();
        // grid.getCount() is re-read on every pass, so the loop keeps going as further pages load.
        // With 20 items the selections go 0, 6, 12, 18 and then 24, clamped to 19.
        for (int row = 0; row < grid.getCount() + 6; row += 6) {
            grid.setSelection(Math.min(row, grid.getCount() - 1));
            App.settle();
            seen.addAll(cells(grid).keySet());
            for (String name : cells(grid).keySet()) {
                assertTrue(blurred(grid, name));
            }
        }
        // All 20 names must have been laid out at some point, so the grid has to load beyond its
        // first page.
        assertEquals(20, seen.size());
    }

    @Test
    public void unpaidBlursOldLikesAndTapsOpenPaymentUntilPaid() throws Exception {
        String me = user("Me");
        server.get().addSplit(me, "SPLIT_MY_LIKES");
        // Three days before now. In this test the like given without a time stays unblurred while
        // the three-day-old ones are blurred.
        long old = System.currentTimeMillis() - 3 * 86_400_000L;
        server.get().addLike(user("Ann"), me, old);
        server.get().addLike(me, user("Cid"));
        server.get().addLike(me, user("Bea"), old);
        openMatches();
        assertTrue(blurred(tab(0), "Ann"));
        assertTrue(activity.findViewById(R.id.banner).isShown());
        // While unpaid, tapping a blurred liker opens the payment page instead of a profile.
        assertTrue(tap(tab(0), "Ann") instanceof PaymentFragmentWeb);
        // My Likes lists Cid, whose like has no time, before Bea, whose like is old.
        assertEquals(List.of("Cid", "Bea"), new ArrayList<>(cells(tab(2)).keySet()));
        assertTrue(blurred(tab(2), "Bea"));
        assertFalse(blurred(tab(2), "Cid"));
        assertTrue(activity.findViewById(R.id.my_likes_banner).isShown());
        assertTrue(tap(tab(2), "Bea") instanceof PaymentFragmentWeb);
        // The unblurred Cid opens a profile even before payment.
        assertTrue(tap(tab(2), "Cid") instanceof BaseUserProfileFragment);

        // After the server marks Me as paid, openMatches logs in again and the blur, both banners
        // and the payment redirect must be gone.
        server.get().setPaid(me, true);
        openMatches();
        assertFalse(blurred(tab(0), "Ann"));
        assertFalse(activity.findViewById(R.id.banner).isShown());
        assertTrue(tap(tab(0), "Ann") instanceof BaseUserProfileFragment);
        assertFalse(blurred(tab(2), "Bea"));
        assertFalse(activity.findViewById(R.id.my_likes_banner).isShown());
    }
}
