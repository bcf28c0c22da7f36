/*
 * Robolectric tests of the Like-or-not gallery as seen by Bob. open seeds women, logs in and
 * enters the gallery from drawer row 2. Woman i gets i photos, so the "1/m" photo counter shows
 * which woman is on screen. Buttons are pressed through tap or skip, and each step settles before
 * reading the counter, the payment banner, the empty view or the content fragment. The activity
 * field is shared across calls: open launches and adds Bob only while it is null, so relogin
 * reuses the activity, and a test that launches first must add Bob itself.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.sdk.manager.MyLikesManager;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.PaymentFragmentWeb;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;
import com.telvevel.maturedating.ui.fragment.UserProfileFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LikeOrNotTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    /** Adds women with 1, 2, 3... photos (the counter tells them apart), logs Bob in and opens Like-or-not from the drawer. */
    private void open(int women) throws Exception {
        // Only the first call launches; later calls, and tests that launched already, reuse the
        // activity and skip adding Bob.
        if (activity == null) {
            server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "gender", "male");
            activity = App.launch(null);
        }
        // Woman i gets i photos, so seeing "1/3" means W3's first photo is shown.
        for (int i = 1; i <= women; i++) {
            String id = server.get().addUser("w" + i + "@example.com", "pw", "screenName", "W" + i, "gender", "female");
            for (int p = 0; p < i; p++) {
                server.get().addPhoto(id, "NORMAL");
            }
        }
        App.login("bob@example.com", "pw");
        ListView list = (ListView) activity.findViewById(R.id.left_menu_list);
        // Row 2 is Like or Not in the drawer order; the row view is built from the adapter rather
        // than taken from the visible children.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        App.settle();
    }

    /**
     * Logs out and calls open(0), which logs Bob in again and reopens the gallery without adding
     * anyone.
     */
    private void relogin() throws Exception {
        App.application().getNetworkManager().requestLogout();
        App.settle();
        open(0);
    }

    private String counter() {
        return ((TextView) activity.findViewById(R.id.photos_counter)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        App.settle();
    }

    /**
     * All clicks go in before a single settle, so the gallery handles them back to back.
     */
    private void skip(int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.like_or_not_button_skip).performClick();
        }
        App.settle();
    }

    private boolean banner() {
        return activity.findViewById(R.id.payment_banner).isShown();
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    private void back() {
        activity.onBackPressed();
        App.settle();
    }

    /** Texts of every window, tutorial overlays included. */
    private List<String> windowTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            texts.addAll(App.texts(root));
        }
        return texts;
    }

    @Test
    public void likeSkipAndRunOut() throws Exception {
        open(3);
        // Three women, so the gallery starts at W1 with one photo, "1/1".
        assertEquals("1/1", counter());
        assertTrue(windowTexts().contains(activity.getString(R.string.tutorial_like_or_not)));
        MyLikesManager myLikes = App.application().getMyLikesManager();
        myLikes.requestUsers();
        App.settle();
        assertEquals(0, myLikes.getUsers().size());
        tap(R.id.like_or_not_button_like);
        // Liking W1 moves on to W2 and puts W1 into the MyLikes list.
        assertEquals("1/2", counter());
        myLikes.requestUsers();
        App.settle();
        assertEquals("W1", myLikes.getUsers().get(0).getUser().getVCard().getScreenName());
        tap(R.id.like_or_not_button_skip);
        assertEquals("1/3", counter());
        // A new login starts the gallery over: the liked and the skipped user stay out of it; no second tutorial.
        relogin();
        // After logging in again, W1 (liked) and W2 (skipped) stay out, so W3's "1/3" is first.
        assertEquals("1/3", counter());
        assertFalse(windowTexts().contains(activity.getString(R.string.tutorial_like_or_not)));
        tap(R.id.like_or_not_button_profile);
        assertTrue(content() instanceof UserProfileFragment);
        back();
        // Back returns from the profile to the same woman.
        assertEquals("1/3", counter());
        tap(R.id.like_or_not_button_skip);
        // Skipping the last woman empties the gallery: the empty view shows and the progress bar
        // does not.
        assertTrue(activity.findViewById(R.id.empty_view).isShown());
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());
        // Opened again (by way of Search) with nobody left, it shows the empty view and no buttons.
        ListView menu = activity.findViewById(R.id.left_menu_list);
        // Goes to Search (row 0) and then back to Like or Not (row 2), so the gallery opens again
        // with nobody left.
        for (int row : new int[]{0, 2}) {
            menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
            App.settle();
        }
        assertTrue(activity.findViewById(R.id.empty_view).isShown());
        assertFalse(activity.findViewById(R.id.bottom_menu_container).isShown());
    }

    @Test
    public void aPhotoLessUserAtTheLoadMorePlaceStillBringsTheNextPage() throws Exception {
        // Bob is paid, so the every-seventh banner stays away and the counts below depend only on
        // the photos.
        server.get().setPaid(server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "gender", "male"), true);
        for (int i = 1; i <= 9; i++) {
            String id = server.get().addUser("w" + i + "@example.com", "pw", "screenName", "W" + i, "gender", "female");
            // The i != 4 condition leaves W4 without photos.
            for (int p = 0; p < i && i != 4; p++) {
                server.get().addPhoto(id, "NORMAL");
            }
        }
        activity = App.launch(null);
        open(0);
        skip(3);
        // Three skips pass W1 to W3; W4 has no photos and is never shown, so W5 follows as "1/5".
        assertEquals("1/5", counter());
        skip(4);
        // Four more skips pass W5 to W8, leaving W9 as "1/9".
        assertEquals("1/9", counter());
    }

    @Test
    public void anEmptyGalleryRecreatedAsksForUsersOnce() throws Exception {
        open(0);
        server.get().addPhoto(server.get().addUser("w@example.com", "pw", "screenName", "W", "gender", "female"), "NORMAL");
        // The gallery was empty when first opened. The woman is added before recreating, so the
        // rebuilt gallery shows her as "1/1".
        activity.recreate();
        App.settle();
        // Recreating replaces the activity, so the new instance is taken from the fragment
        // mediator before any view lookup.
        activity = (MainActivity) App.application().getFragmentMediator().getActivity();
        assertEquals("1/1", counter());
        tap(R.id.like_or_not_button_skip);
        assertTrue(activity.findViewById(R.id.empty_view).isShown());
    }

    /** Pages built in the gallery whose photo is covered by the buy-or-upload banner. */
    private List<View> covered() {
        // Only the gallery's pages built so far are checked, each by the visibility of its
        // add-photos banner.
        List<View> pages = new ArrayList<>();
        ViewGroup gallery = activity.findViewById(R.id.user_gallery_photos);
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i).findViewById(R.id.add_photos_banner).getVisibility() == View.VISIBLE) {
                pages.add(gallery.getChildAt(i));
            }
        }
        return pages;
    }

    @Test
    public void sexyPhotosOfTheSplitAreCoveredUntilPaid() throws Exception {
        String me = server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "gender", "male");
        server.get().addSplit(me, "SPLIT_SEXY_BANNER_ND_CNF_WM");
        String woman = server.get().addUser("w@example.com", "pw", "screenName", "W", "gender", "female");
        for (String level : new String[]{"NORMAL", "SEXY", "HARD"}) {
            server.get().addPhoto(woman, level);
        }
        activity = App.launch(null);
        open(0);
        // Bob is in the sexy-banner split and is unpaid, so two of the woman's three pages are
        // covered.
        assertEquals(2, covered().size());
        covered().get(0).findViewById(R.id.buy_feature_button).performClick();
        App.settle();
        assertTrue(((PaymentFragmentWeb) content()).getUrl().contains("zone="));
        server.get().setPaid(me, true);
        back();
        // Once Bob is paid on the server, going back from the payment page shows no covered page.
        assertEquals(0, covered().size());
    }

    @Test
    public void unpaidSeeThePaymentBannerAtEverySeventhUser() throws Exception {
        open(16);
        skip(6);
        // Six skips over sixteen women reach W7, "1/7", still without the banner.
        assertEquals("1/7", counter());
        assertFalse(banner());
        skip(1);
        // The next skip shows the payment banner in place of a user, and the counter is hidden.
        assertTrue(banner());
        assertFalse(activity.findViewById(R.id.photos_counter).isShown());
        // Like and Profile open the like_or_not payment page; Skip only hides the banner.
        for (int button : new int[]{R.id.like_or_not_button_like, R.id.like_or_not_button_profile}) {
            tap(button);
            assertTrue(((PaymentFragmentWeb) content()).getUrl().contains("zone=like_or_not"));
            back();
        }
        tap(R.id.like_or_not_button_skip);
        assertFalse(banner());
        assertEquals("1/8", counter());
        // The ninth user comes from the next page, fetched when five users remained.
        skip(1);
        // W9 shows, so the page after the first eight users has arrived.
        assertEquals("1/9", counter());
        // Marks user id "1" paid on the server; after logging in again, seven skips go from W9 to
        // W16 with no banner.
        server.get().setPaid("1", true);
        relogin();
        skip(7);
        assertEquals("1/16", counter());
        assertFalse(banner());
    }
}
