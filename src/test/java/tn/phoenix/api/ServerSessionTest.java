package tn.phoenix.api;

import static com.telvevel.maturedating.testing.ServerRule.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.MyLikesAction;
import tn.phoenix.api.actions.PaymentZoneAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.RefreshLocationAction;
import tn.phoenix.api.actions.RegistrationAction;
import tn.phoenix.api.actions.SendFlirtcastAction;
import tn.phoenix.api.data.Gender;
import tn.phoenix.api.data.MyLikesData;
import tn.phoenix.api.data.Profile;
import tn.phoenix.api.data.payment.BehaviourBannerData;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerSessionTest {

    @Rule
    public ServerRule server = new ServerRule();

    private ServerSession session;

    private String robert;

    private String helen;

    @Before
    public void setUp() {
        session = new ServerSession(RuntimeEnvironment.getApplication());
        robert = server.get().addUser("robert@x.org", "secret", "screenName", "Robert", "gender", "male", "religion", "Christian");
        helen = server.get().addUser("helen@x.org", "secret", "screenName", "Helen", "gender", "female");
        server.get().addPhoto(helen, "NORMAL");
    }

    private void login() {
        assertTrue(send(session, new LoginAction("robert@x.org", "secret")).isSuccess());
    }

    @Test
    public void registersByEmailOnce() {
        RegistrationAction action = new RegistrationAction("ann@x.org", "pw", null,
                new GregorianCalendar(1960, 2, 5).getTime(), Gender.FEMALE, "Leeds", "Ann", null);
        assertTrue(send(session, action).isSuccess());
        assertTrue(session.isAlive());
        assertEquals("Ann", send(session, new ProfileAction()).getResponse().getData().getScreenName());
        RegistrationAction again = send(session, new RegistrationAction("ann@x.org", "pw", null,
                new GregorianCalendar(1960, 2, 5).getTime(), Gender.FEMALE, "Leeds", "Ann", null));
        assertEquals("This e-mail address is already registered", again.getResponse().getMeta().getError());
    }

    @Test
    public void wrongPasswordFails() {
        LoginAction action = send(session, new LoginAction("robert@x.org", "wrong"));
        assertFalse(action.isSuccess());
        assertEquals("Wrong e-mail address or password", action.getResponse().getMeta().getError());
        assertFalse(session.isAlive());
    }

    @Test
    public void ownProfileResolvesDictionaryTitles() {
        login();
        ProfileAction action = new ProfileAction();
        action.setRequestProperties(true);
        Profile profile = send(session, action).getResponse().getData();
        assertEquals("Robert", profile.getScreenName());
        assertEquals("2", profile.getReligion().getId());
        assertEquals("Christian", profile.getReligion().getTitle());
        assertEquals(Gender.FEMALE, profile.getLookingFor().getGender());
        assertEquals(robert, profile.getAnalyticsData().getUserId());
    }

    @Test
    public void otherProfileHasOnlyPublicKeysAndUnknownUserFails() throws Exception {
        login();
        Profile profile = send(session, new ProfileAction(helen, "search")).getResponse().getData();
        assertEquals("Helen", profile.getScreenName());
        assertNull(profile.getAnalyticsData());
        assertNull(profile.getLookingFor().getGender());
        try (InputStream photo = new URL(profile.getPhoto().getFullSizeUrl()).openStream()) {
            assertEquals(0x89, photo.read());
        }
        assertFalse(send(session, new ProfileAction("999", "search")).isSuccess());
    }

    @Test
    public void paymentZonesAnswerUnpaidUntilPaid() {
        login();
        BehaviourBannerData zones = send(session, new PaymentZoneAction()).getResponse().getData().getBehaviourBanner();
        assertTrue(zones.getSidebarCommunbanner().getAction().contains("membership"));
        assertFalse(zones.getLikeOrNotBanner().getAction().isEmpty());
        server.get().setPaid(robert, true);
        zones = send(session, new PaymentZoneAction()).getResponse().getData().getBehaviourBanner();
        assertEquals("", zones.getSidebarCommunbanner().getAction());
    }

    @Test
    public void myLikesComePagedNewestFirst() {
        login();
        for (int i = 0; i < 20; i++) {
            server.get().addLike(robert, server.get().addUser(i + "@x.org", "pw", "screenName", "U" + i));
        }
        assertEquals(16, send(session, new MyLikesAction(0)).getResponse().getData().getUsers().size());
        List<MyLikesData.LikedUser> last = send(session, new MyLikesAction(1)).getResponse().getData().getUsers();
        assertEquals(4, last.size());
        assertEquals("U3", last.get(0).getUser().getScreenName());
    }

    @Test
    public void flirtcastReachesTargetGender() {
        login();
        assertTrue(send(session, new SendFlirtcastAction("Hello there", 3, false)).isSuccess());
        assertEquals(Collections.singletonList("Hello there"), server.get().mailsTo(helen));
        assertTrue(server.get().mailsTo(robert).isEmpty());
    }

    @Test
    public void refreshLocationNeedsSession() {
        assertFalse(send(session, new RefreshLocationAction()).isSuccess());
        login();
        assertTrue(send(session, new RefreshLocationAction()).isSuccess());
    }
}
