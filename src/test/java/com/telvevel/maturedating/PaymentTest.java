/*
 * Robolectric tests of payment state: zones fetched for an unpaid user, the membership banner at
 * the end of the drawer menu, and the move to paid and back. start seeds Ann, launches the
 * activity and logs in, and openBanner opens the drawer and returns its last row as the side
 * banner. The test object also subscribes to BusEventPaymentSuccess through onEvent, so the number
 * of success events can be counted.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventPaymentSuccess;
import com.galbeto.sdk.events.BusEventPaymentZonesReceived;
import com.galbeto.sdk.manager.PaymentManager.PaidFeature;
import com.galbeto.sdk.remarketing.BannerImageView;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.PaymentFragmentWeb;
import com.galbeto.sdk.ui.widget.banner.SideBanner;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    /**
     * Filled by onEvent; each test starts with an empty list because JUnit builds a new test
     * object per test.
     */
    private final List<Object> successes = new ArrayList<>();

    @Test
    public void unpaidZonesGiveTheMembershipBannerWhichOpensThePaymentPage() throws Exception {
        String ann = start();
        DatingApplication app = App.application();
        // An unpaid user has a payment URL for LIKE_OR_NOT, and the sticky zones event must
        // already be present after login.
        assertTrue(app.getPaymentManager().isPaymentUrlExist(PaidFeature.LIKE_OR_NOT));
        assertFalse(app.getUserManager().getCurrentUser().getVCard().isPaid());
        assertNotNull(app.getEventBus().getStickyEvent(BusEventPaymentZonesReceived.class));
        SideBanner banner = openBanner();
        assertEquals(Arrays.asList("Become a member"), App.texts(banner));
        banner.performClick();
        App.slide(activity);
        PaymentFragmentWeb page = (PaymentFragmentWeb) activity.getCurrentContentFragment();
        // The expected URL is the server's URL plus the membership path with zone
        // sidebar_communbanner; both the fragment and its WebView must hold it.
        String url = server.get().getUrl() + "/pay/membership?zone=sidebar_communbanner";
        assertEquals(url, page.getUrl());
        assertEquals(url, shadowOf((WebView) page.getView()).getLastLoadedUrl());
        // Tapping the banner must also close the drawer.
        assertFalse(activity.getDrawerLayout().isDrawerOpen(activity.findViewById(R.id.left_menu_drawer)));
        server.get().setPaid(ann, true);
        activity.onBackPressed();
        App.settle();
        // After the server marks Ann as paid and the page is left, the test expects the
        // LIKE_OR_NOT payment URL to be gone.
        assertFalse(app.getPaymentManager().isPaymentUrlExist(PaidFeature.LIKE_OR_NOT));
    }

    @Test
    public void aZoneFetchAfterTheServerMarksThePaymentMakesTheUserPaidOnce() throws Exception {
        // The menu banner is added before login, so the server offers it from the first zones
        // fetch, but while unpaid the drawer still shows the text banner.
        server.get().addBanner("menu", server.get().getUrl() + "/photos/none.png", "http://example.com/");
        String ann = start();
        DatingApplication app = App.application();
        // Only BusEventPaymentSuccess is delivered to this object's onEvent.
        app.getEventBus().register(this, BusEventPaymentSuccess.class);
        app.getNetworkManager().requestPaymentZones();
        App.settle();
        assertFalse(app.getUserManager().getCurrentUser().getVCard().isPaid());
        assertEquals(Arrays.asList("Become a member"), App.texts(openBanner()));
        server.get().setPaid(ann, true);
        app.getNetworkManager().requestPaymentZones();
        App.settle();
        // The second fetch after payment must not post another success event; the check below
        // requires exactly one.
        app.getNetworkManager().requestPaymentZones();
        App.settle();
        assertTrue(app.getUserManager().getCurrentUser().getVCard().isPaid());
        assertEquals(1, successes.size());
        assertFalse(app.getPaymentManager().isPaymentUrlExist(PaidFeature.LIKE_OR_NOT));
        // Once paid, the last drawer row holds the server's banner image instead of the text
        // banner.
        assertTrue(openBanner().getChildAt(0) instanceof BannerImageView);
        server.get().setPaid(ann, false);
        app.getNetworkManager().requestPaymentZones();
        App.settle();
        assertFalse(app.getUserManager().getCurrentUser().getVCard().isPaid());
        assertEquals(Arrays.asList("Become a member"), App.texts(openBanner()));
        // Going back to unpaid brings back the text banner and posts no further success event, so
        // the count stays at 1.
        assertEquals(1, successes.size());
    }

    /**
     * Must stay public and keep this name, because the EventBus registration above delivers events
     * to it.
     */
    public void onEvent(BusEventPaymentSuccess event) {
        successes.add(event);
    }

    private String start() throws Exception {
        // Ann is seeded with no age, unlike in the other tests; the returned id is used to change
        // her paid state.
        String id = server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "gender", "female");
        activity = App.launch(null);
        App.login("ann@example.com", "pw");
        return id;
    }

    /** Opens the drawer with the menu button and scrolls to its banner row. */
    private SideBanner openBanner() {
        // Skipped when the drawer is already open, as after an earlier openBanner call in the same
        // test.
        if (!activity.getDrawerLayout().isDrawerOpen(activity.findViewById(R.id.left_menu_drawer))) {
            activity.findViewById(R.id.menu_button).performClick();
            App.slide(activity);
        }
        ListView list = (ListView) activity.findViewById(R.id.left_menu_list);
        // Selecting the last row makes it laid out, and the last child is then cast to SideBanner,
        // so the banner must be the list's last item.
        list.setSelection(list.getCount() - 1);
        App.slide(activity);
        return (SideBanner) list.getChildAt(list.getChildCount() - 1);
    }
}
