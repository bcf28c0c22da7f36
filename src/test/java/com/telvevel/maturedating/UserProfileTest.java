/*
 * Tests for another user's profile, opened from search, from a notification intent, or as an
 * unpaid viewer. Two users are seeded with locations, the second also with a religion and two
 * photos, and the viewer logs in before each test. Each test launches the activity itself. Views
 * are then read through App.texts, the info list's adapter items and the fragment in the content
 * container. Favourites are set and checked directly on the server through the app's own session,
 * which is how the bottom menu's state is compared with what is stored.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galbeto.sdk.model.PropertyItem;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.CommunicationsFragment;
import com.galbeto.sdk.ui.fragment.PaymentFragmentWeb;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import tn.phoenix.api.ServerSession;
import tn.phoenix.api.actions.FavoriteAction;
import tn.phoenix.api.actions.FavoritesAction;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Id the server returns for the second seeded user, used to set favourites and to look the
     * user up.
     */
    private String ann;

    private MainActivity activity;

    @Before
    public void seed() {
        server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "age", 63, "gender", "male", "latitude", 51.38, "longitude", -2.36);
        ann = server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "age", 60, "gender", "female",
                "religion", "Christian", "latitude", 51.45, "longitude", -2.59);
        // Two photos make the profile's photo counter read "1/2".
        server.get().addPhoto(ann, "NORMAL");
        server.get().addPhoto(ann, "NORMAL");
        App.login("bob@example.com", "pw");
    }

    /** Opens Ann's profile from her search row. */
    private void openFromSearch() throws Exception {
        activity = App.launch(null);
        // Search results arrive asynchronously, so the row is polled for before clicking it.
        ServerRule.await(() -> activity.findViewById(R.id.photo_section) != null);
        activity.findViewById(R.id.photo_section).performClick();
        App.settle();
    }

    private Object shown() {
        // The fragment in the content container, or null when it holds none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** The info tab's row showing the value. */
    private PropertyItem infoRow(String value, boolean click) {
        // Searches adapter items, not views, so rows scrolled off screen are found too; the click
        // passes a null view and uses the position as the id. A missing value fails the test with
        // an AssertionError.
        ListView info = activity.findViewById(android.R.id.list);
        for (int i = 0; i < info.getCount(); i++) {
            Object item = info.getItemAtPosition(i);
            if (item instanceof PropertyItem && ((PropertyItem) item).getValue().equals(value)) {
                if (click) {
                    info.performItemClick(null, i, i);
                    App.settle();
                }
                return (PropertyItem) item;
            }
        }
        throw new AssertionError(value + " not shown");
    }

    @Test
    public void searchRowOpensTheProfileWithPhotosAndInfo() throws Exception {
        openFromSearch();
        assertTrue(App.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Ann", "1/2")));
        assertEquals(activity.getString(R.string.property_title_religion), infoRow("Christian", false).getTitle());
        // No description was seeded, so the info list has no description header.
        assertFalse(App.texts(activity.findViewById(android.R.id.list)).contains(activity.getString(R.string.description).toUpperCase()));
        // The distance row's value is derived by the app from the two seeded locations; its title
        // must be the miles-away label.
        assertEquals(activity.getString(R.string.miles_away), infoRow("11.0", false).getTitle());
    }

    @Test
    public void bottomMenuStartsFromTheStoredFavouriteTogglesItWinksAndOpensTheChat() throws Exception {
        ServerSession session = App.application().getNetworkManager().getPhoenixSession();
        // The favourite is stored before opening, so the menu must start out selected from the
        // server's state.
        ServerRule.send(session, new FavoriteAction(ann, true));
        openFromSearch();
        View favorite = activity.findViewById(R.id.user_menu_favorite);
        assertTrue(favorite.isShown() && favorite.isSelected());
        favorite.performClick();
        App.settle();
        // The first click removes the favourite on the server, and the second adds it back,
        // checked both on the button and in the server's list.
        assertTrue(ServerRule.send(session, new FavoritesAction()).getResponse().getData().getUsers().isEmpty());
        favorite.performClick();
        App.settle();
        assertTrue(favorite.isSelected());
        FavoritesAction list = ServerRule.send(session, new FavoritesAction());
        assertEquals(ann, list.getResponse().getData().getUsers().get(0).getId());
        activity.findViewById(R.id.user_menu_wink).performClick();
        App.settle();
        // After one wink the wink button is disabled.
        assertFalse(activity.findViewById(R.id.user_menu_wink).isEnabled());
        activity.findViewById(R.id.user_menu_chat).performClick();
        App.settle();
        assertTrue(shown() instanceof CommunicationsFragment && App.texts(activity.getWindow().getDecorView()).contains("Ann"));
    }

    @Test
    public void unknownUserShowsTheServerError() throws Exception {
        // Id 999 was never seeded, so the profile request fails. The name shown comes from the
        // intent extra, and the toast shows the server's error text.
        User gone = new User("999");
        gone.setVCard(new VCard());
        gone.getVCard().setScreenName("Gone");
        // The intent carries a like-notification action and the user object, so the activity opens
        // that profile at launch.
        activity = App.launch(new Intent().putExtra("notification_action", "action_like").putExtra(User.class.getName(), gone));
        assertTrue(App.texts(activity.getWindow().getDecorView()).contains("Gone"));
        assertEquals("This user does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidViewerGetsThePaymentPageForMorePhotosLookingForAndBigPhotos() throws Exception {
        openFromSearch();
        ViewPager pager = activity.findViewById(R.id.user_photos_pager);
        // For an unpaid viewer, the second pager page shows the locked-photos text instead of more
        // photos.
        pager.setCurrentItem(1);
        App.settle();
        View second = pager.getChildAt(1);
        assertTrue(App.texts(second).contains(activity.getString(R.string.user_profile_more_photos_locked)));
        second.findViewById(R.id.item_grid_user_photo).performClick();
        App.settle();
        assertTrue(((PaymentFragmentWeb) shown()).getUrl().endsWith("zone=userprofile_morephoto"));

        // Each paid feature opens the payment page with its own zone: more photos, the looking-for
        // row and the big photo pager.
        activity.onBackPressed();
        App.settle();
        assertTrue(App.texts(activity.findViewById(android.R.id.list)).contains(activity.getString(R.string.looking_for).toUpperCase()));
        infoRow(activity.getString(R.string.upgrade), true);
        assertTrue(((PaymentFragmentWeb) shown()).getUrl().endsWith("zone=userprofile_lookingfor"));

        // Opens the big photo pager directly through the fragment mediator.
        App.application().getFragmentMediator().showUserPhotosPager(App.application().getUserManager().findUserById(ann), null);
        App.settle();
        assertTrue(((PaymentFragmentWeb) shown()).getUrl().endsWith("zone=userprofile_bigphoto"));
    }
}
