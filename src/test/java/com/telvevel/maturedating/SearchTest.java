/*
 * Robolectric tests of search for Bob, a male user, against women with and without photos and
 * locations, plus one man. Each test seeds its server through start, then drives the result list,
 * grid and map tabs, the criteria panel, paging and banner rows, and the favourite, wink and chat
 * actions. shown reads every text in the results container, and found reads the search manager's
 * loaded users. content returns the top-level fragment for 0, or a child fragment of it by
 * container id, and windows lists the views added to the activity's window manager.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.model.SearchData;
import com.galbeto.sdk.remarketing.RemarketingManager;
import com.galbeto.sdk.ui.adapter.BanneredStickyUserListAdapter;
import com.galbeto.sdk.ui.adapter.StickySearchListAdapter;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.child.GeoSearchMapFragment;
import com.galbeto.sdk.ui.widget.AgeRangeSeekBar;
import com.google.android.gms.maps.GoogleMap;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;
import com.telvevel.maturedating.ui.fragment.CommunicationsFragment;
import com.telvevel.maturedating.ui.fragment.UserProfileFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.DatingServer;

/**
 * The h2000dp qualifier gives a 2000dp-high screen, so lists and grids lay out more rows than on a
 * default screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    /** Bob logs in; Margaret and Susan have a photo and a location, Helen neither. */
    private String start(int moreWomen) throws Exception {
        DatingServer s = server.get();
        String me = s.addUser("bob@x.org", "pw", "screenName", "Bob", "age", 63, "gender", "male");
        s.addPhoto(s.addUser("m@x.org", "pw", "screenName", "Margaret", "age", 59, "gender", "female", "city", "Bath",
                "locationString", "Bath, England", "latitude", 51.4, "longitude", -2.4), "NORMAL");
        s.addPhoto(s.addUser("s@x.org", "pw", "screenName", "Susan", "age", 66, "gender", "female", "city", "Bristol",
                "isOnline", true, "latitude", 51.5, "longitude", -2.6), "NORMAL");
        s.addUser("h@x.org", "pw", "screenName", "Helen", "age", 72, "gender", "female", "city", "Cardiff");
        s.addUser("t@x.org", "pw", "screenName", "Tom", "age", 60, "gender", "male", "city", "Bath");
        for (int i = 0; i < moreWomen; i++) {
            s.addUser(i + "@x.org", "pw", "screenName", "W" + i, "age", 60, "gender", "female");
        }
        activity = App.launch(null);
        App.login("bob@x.org", "pw");
        return me;
    }

    private List<String> shown() {
        return App.texts(activity.findViewById(R.id.search_results_container));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        App.settle();
    }

    private Object content(int container) {
        var fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        // A content id other than 0 needs a top-level fragment, or the lookup throws.
        return container == 0 ? fragment : fragment.getChildFragmentManager().findFragmentById(container);
    }

    private List<View> windows() {
        // Returns the views added through the window manager; index 1 is the one the tutorial
        // clicks below use.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private List<com.galbeto.sdk.model.User> found() {
        return App.application().getSearchManager().getFoundUsers();
    }

    @Test
    public void listAndGridShowTheMatchesTheTutorialOnceAndAPhotoOpensTheProfile() throws Exception {
        start(0);
        // Tom, another man, must not be listed among Bob's results.
        assertTrue(shown().containsAll(List.of("Margaret, 59", "Bath", "1", "Susan, 66", "Helen, 72", "Cardiff")));
        assertFalse(shown().contains("Tom, 60"));
        for (int step = 0; step < 3; step++) {
            // Three clicks on the second window step through the tutorial; later the test expects
            // only the activity's window, so the tutorial must not return.
            windows().get(1).performClick();
            App.settle();
        }
        assertFalse(shown().contains(activity.getString(R.string.loading)));
        click(R.id.search_user_button);
        assertEquals(1, windows().size());
        assertFalse(shown().contains(activity.getString(R.string.loading)));
        TabLayout tabs = activity.findViewById(R.id.indicator);
        tabs.getTabAt(1).select();
        App.settle();
        assertEquals(List.of("Margaret, 59", "Susan, 66", "Helen, 72"), shown());
        // A cell reused for photo-less Helen while Margaret's photo is on its way keeps Helen's placeholder.
        GridView grid = activity.findViewById(R.id.users_grid);
        View cell = grid.getChildAt(1);
        // Binding position 0 (Margaret) and then position 2 (Helen) into the same convertView
        // before settling lets Margaret's photo load finish after the cell shows Helen.
        grid.getAdapter().getView(0, cell, grid);
        grid.getAdapter().getView(2, cell, grid);
        App.settle();
        assertFalse(cell.findViewById(R.id.image_for_switch).getVisibility() == View.VISIBLE);
        tabs.getTabAt(0).select();
        App.settle();
        // Tapping a photo in the list tab must open the user profile screen.
        click(R.id.photo_section);
        assertTrue(content(0) instanceof UserProfileFragment);
    }

    @Test
    public void pagingStopsAtTheSearchBannerUntilPaid() throws Exception {
        // 22 extra women plus the three seeded women make 25 possible matches.
        String me = start(22);
        var list = ((StickyListHeadersListView) activity.findViewById(android.R.id.list)).getWrappedList();
        list.setSelection(list.getCount() - 1);
        App.settle();
        // Scrolling to the end stops at 20 loaded users while unpaid, and the list shows the
        // search payment banner text.
        assertEquals(20, found().size());
        assertTrue(App.texts(list).contains(activity.getString(R.string.payment_banner_search_text)));
        ((TabLayout) activity.findViewById(R.id.indicator)).getTabAt(1).select();
        App.settle();
        GridView grid = activity.findViewById(R.id.users_grid);
        grid.setSelection(grid.getCount() - 1);
        App.settle();
        assertEquals(20, found().size());
        server.get().setPaid(me, true);
        // Logging in again after the server marks Bob as paid lets the next scroll load the
        // remaining 5, for 25 in all.
        App.login("bob@x.org", "pw");
        grid.setSelection(grid.getCount() - 1);
        App.settle();
        assertEquals(25, found().size());
    }

    @Test
    public void searchBannersTakeEveryTenthRowAndEachUserKeepsARow() throws Exception {
        server.get().addBanner("search", server.get().getUrl() + "/photos/none.png", "http://example.com/");
        // 17 extra women plus the three seeded ones give 20 users.
        start(17);
        var list = (StickyListHeadersListView) activity.findViewById(android.R.id.list);
        var adapter = (BanneredStickyUserListAdapter) list.getAdapter();
        // 22 rows are 20 users plus two banner rows: users at 0 to 9, a banner at 10, users at 11
        // to 19, a banner at 20 and the last user at 21.
        assertEquals(22, adapter.getCount());
        for (int user = 0; user < found().size(); user++) {
            // Every user index must map to a row that holds that same user, so the banner rows
            // shift users without dropping or repeating any.
            assertEquals(found().get(user), adapter.getItem(adapter.getItemPositionByUserPosition(user)));
        }
        // The banner rows at 10 and 20 must be distinct views, not one shared instance.
        assertNotSame(adapter.getView(10, null, list), adapter.getView(20, null, list));
        // Ten users fill the rows before the first banner place: no banner row follows them.
        var ten = new BanneredStickyUserListAdapter(activity, new StickySearchListAdapter(activity, found().subList(0, 10)),
                RemarketingManager.RemarketingPlacement.SEARCH);
        assertEquals(10, ten.getCount());
    }

    @Test
    public void changedCriteriaShowAnotherSetAndAreSaved() throws Exception {
        start(0);
        click(R.id.show_search_params);
        click(R.id.gender_selector_male);
        click(R.id.search_criterias_age_range);
        var dialog = ShadowDialog.getLatestDialog();
        AgeRangeSeekBar<Integer> ages = dialog.findViewById(R.id.dialog_age_range_seek_bar);
        ages.setSelectedMinValue(55);
        ages.setSelectedMaxValue(62);
        dialog.findViewById(android.R.id.button1).performClick();
        AutoCompleteTextView place = activity.findViewById(R.id.search_location_other_input);
        place.setText("Bat");
        App.settle();
        // Typing "Bat" must offer "Bath" and "Bath, England" as the first two suggestions; index 1
        // picks the latter.
        assertEquals(List.of("Bath", "Bath, England"), List.of(place.getAdapter().getItem(0), place.getAdapter().getItem(1)));
        place.getOnItemClickListener().onItemClick(null, null, 1, 1);
        click(R.id.search_user_button);
        // The new criteria, male and aged 55 to 62 in Bath, bring in Tom, 60, and drop Margaret.
        assertTrue(shown().contains("Tom, 60") && !shown().contains("Margaret, 59"));
        SearchData saved = App.application().getPreferenceManager().getSearchPreferences();
        // The saved preferences must hold the gender, the age bounds and the chosen location
        // string.
        assertEquals(List.of(Gender.MALE, 55, 62, "Bath, England"),
                List.of(saved.getGender(), saved.getStartAge(), saved.getEndAge(), saved.getLocation()));
        click(R.id.show_search_params);
        // Typed text alone, with no suggestion picked, is searched as the location and must give
        // the no-matches view.
        place.setText("Nowhere");
        click(R.id.search_user_button);
        assertTrue(activity.findViewById(R.id.search_no_matches).isShown());
    }

    @Test
    public void mapHoldsOneMarkerPerLocatedResult() throws Exception {
        start(0);
        ((TabLayout) activity.findViewById(R.id.indicator)).getTabAt(2).select();
        App.settle();
        // The map is read from the fragment's private field map by reflection, so renaming that
        // field breaks the test.
        Field map = GeoSearchMapFragment.class.getDeclaredField("map");
        map.setAccessible(true);
        // Only Margaret and Susan have coordinates, so two markers are expected; Helen has none.
        assertEquals(2, ((GoogleMap) map.get(content(R.id.search_results_container))).getMarkers().size());
    }

    @Test
    public void favouriteAndWinkReachTheServerAndChatOpens() throws Exception {
        String me = start(0);
        View favourite = activity.findViewById(R.id.user_action_favorite);
        click(R.id.user_action_favorite);
        click(R.id.user_action_wink);
        // After a wink, the wink button stays disabled.
        assertTrue(favourite.isSelected() && !activity.findViewById(R.id.user_action_wink).isEnabled());
        List<String> margaret = List.of(found().get(0).getId());
        // favouritesAndWinks returns the favourite ids and then the wink ids; the first result,
        // Margaret, must be in both.
        assertEquals(List.of(margaret, margaret), server.get().favouritesAndWinks(me));
        click(R.id.show_search_params);
        click(R.id.search_user_button);
        // Searching again rebuilds the result views, so the favourite button is looked up anew,
        // and its state now comes from the server.
        favourite = activity.findViewById(R.id.user_action_favorite);
        assertTrue(favourite.isSelected() && !activity.findViewById(R.id.user_action_wink).isEnabled());
        click(R.id.user_action_favorite);
        assertFalse(favourite.isSelected());
        // Removing the favourite empties the favourites list on the server, while the wink stays.
        assertEquals(List.of(List.of(), margaret), server.get().favouritesAndWinks(me));
        click(R.id.user_action_chat);
        assertTrue(content(0) instanceof CommunicationsFragment);
    }
}
