/*
 * Robolectric tests of the activities list, the favourites grid and the black list. seed gives Ann
 * and Bob one photo each before every test, and start logs Ann in before launching. menu picks a
 * drawer entry by LeftMenuItemType through App.tap. The helpers look up lists and texts inside the
 * content container and read the current content fragment. tap turns an adapter position into a
 * child index, so the row must be on screen. Each action settles before the list, its checked rows
 * or the toolbar menu are inspected.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galbeto.sdk.manager.BaseLeftMenuManager.LeftMenuItemType;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.BaseUserProfileFragment;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    private String ann, bob;

    /**
     * Runs before every test, so each test starts with the same two members, each with one photo.
     */
    @Before
    public void seed() {
        ann = server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "age", 61, "gender", "female");
        bob = server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "age", 64, "gender", "male");
        server.get().addPhoto(bob, "NORMAL");
        server.get().addPhoto(ann, "NORMAL");
    }

    /**
     * Login comes before the launch here, the other way round from the other test files.
     */
    private void start() throws Exception {
        App.login("ann@example.com", "pw");
        activity = App.launch(null);
    }

    /** Taps (or long-presses) the row at position. */
    private void tap(AbsListView list, int position, boolean longPress) {
        // Position minus the first visible position gives the child index; getChildAt returns null
        // for a row that is off screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (longPress) {
            // A long press puts the list into mark mode, checking the pressed row.
            row.performLongClick();
        } else {
            list.performItemClick(row, position, position);
        }
        App.settle();
    }

    private void menu(LeftMenuItemType entry) {
        App.tap((AbsListView) activity.findViewById(R.id.left_menu_list), entry);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    private AbsListView list(int id) {
        return (AbsListView) content().findViewById(id);
    }

    private View content() {
        return activity.findViewById(R.id.content_container);
    }

    private List<String> texts() {
        return App.texts(content());
    }

    @Test
    public void winkShowsAsUnreadActivityAndOpensTheSendersProfile() throws Exception {
        start();
        // The wink is added after login, so it is only seen when Activities is opened next.
        server.get().addActivity(ann, "WINK", bob);
        menu(LeftMenuItemType.ACTIVITIES);
        AbsListView list = list(android.R.id.list);
        TextView time = (TextView) list.getChildAt(1).findViewById(R.id.activity_time);
        assertTrue(texts().contains("Bob winked at you"));
        // An unread activity draws its time in the unread colour.
        assertEquals(activity.getResources().getColor(R.color.Activities_Time_Color), time.getCurrentTextColor());
        tap(list, 1, false);
        // The opened profile's arguments carry Bob as a User parcelable, keyed by the class name.
        assertEquals(bob, screen().getArguments().<User>getParcelable(User.class.getName()).getId());
        App.login("bob@example.com", "pw");
        menu(LeftMenuItemType.ACTIVITIES);
        // Ann opening Bob's profile shows up exactly once in Bob's activities as a visit.
        assertEquals(1, Collections.frequency(texts(), "Ann visited your profile"));
    }

    @Test
    public void markModeChecksRowsThenMarksThemReadOrDeletesThem() throws Exception {
        start();
        server.get().addActivity(ann, "WINK", bob);
        server.get().addActivity(ann, "VISITOR", bob);
        menu(LeftMenuItemType.ACTIVITIES);
        AbsListView list = list(android.R.id.list);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Long-pressing row 1 enters mark mode with that row checked.
        tap(list, 1, true);
        assertTrue(list.isItemChecked(1));
        toolbar.getMenu().performIdentifierAction(R.id.activities_mark_read, 0);
        App.settle();
        TextView time = (TextView) list.getChildAt(1).findViewById(R.id.activity_time);
        assertEquals(activity.getResources().getColor(R.color.Activities_Time_Color_Read), time.getCurrentTextColor());
        // Marking as read also leaves mark mode: no row stays checked and the delete action is
        // gone from the toolbar.
        assertFalse(list.isItemChecked(1) || toolbar.getMenu().findItem(R.id.activities_delete) != null);
        tap(list, 2, true);
        // A long press starts mark mode again, and a plain tap then adds row 1 to the checked rows
        // instead of opening it.
        tap(list, 1, false);
        assertTrue(list.isItemChecked(1) && list.isItemChecked(2));
        toolbar.getMenu().performIdentifierAction(R.id.activities_delete, 0);
        App.settle();
        // Deleting both checked rows leaves the adapter empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void favouriteAddedFromSearchIsInTheFavouritesGrid() throws Exception {
        start();
        menu(LeftMenuItemType.FAVORITES);
        assertTrue(content().findViewById(R.id.users_grid_empty).isShown());
        menu(LeftMenuItemType.SEARCH);
        // Bob is the only other member, so the favourite button on the search screen acts on him.
        content().findViewById(R.id.user_action_favorite).performClick();
        App.settle();
        menu(LeftMenuItemType.FAVORITES);
        assertTrue(texts().contains("Bob, 64"));
        tap(list(R.id.users_grid), 0, false);
        // Opening him from the grid shows his profile with the favourite menu item already
        // selected.
        assertTrue(screen() instanceof BaseUserProfileFragment && activity.findViewById(R.id.user_menu_favorite).isSelected());
    }

    @Test
    public void blockedUserIsNotFoundAndLeavesTheBlackListWhenUnblocked() throws Exception {
        server.get().block(ann, bob);
        start();
        // Blocked before login, Bob is missing from the first content screen.
        assertFalse(texts().toString().contains("Bob"));
        menu(LeftMenuItemType.SETTINGS);
        App.tap(list(android.R.id.list), activity.getString(R.string.settings_black_list));
        AbsListView grid = list(R.id.black_list_grid);
        assertTrue(texts().contains("Bob, 64"));
        // A long press on the grid row brings up a dialog; its positive button unblocks Bob.
        tap(grid, 0, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(content().findViewById(R.id.black_list_empty).isShown());
        menu(LeftMenuItemType.SEARCH);
        // Once unblocked, Bob is found again in Search.
        assertTrue(texts().toString().contains("Bob"));
    }
}
