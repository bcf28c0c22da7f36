/*
 * Robolectric tests of incoming notifications for Ann, who is seeded as paid, with Bob as the
 * sender. Each test makes the server send mail or a WINK activity, or builds a push intent itself.
 * It then checks the system notification or the in-app panel, and which screen opens when that is
 * tapped. shows searches every text under the window's decor view, and showsProfileOf also
 * requires the current content fragment to be a user profile.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbeto.sdk.gcm.AskForPhotoPushMessage;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.BaseUserProfileFragment;
import com.galbeto.sdk.ui.fragment.OwnProfileFragmentV2;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    private String ann;

    private String bob;

    @Before
    public void seed() {
        // JUnit rules wrap @Before methods, so the server from the rule already exists here.
        ann = server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "age", 61, "gender", "female");
        bob = server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "age", 64, "gender", "male");
        server.get().setPaid(ann, true);
    }

    private boolean shows(String text) {
        return App.texts(activity.getWindow().getDecorView()).contains(text);
    }

    private boolean showsProfileOf(String name) {
        return activity.getCurrentContentFragment() instanceof BaseUserProfileFragment && shows(name);
    }

    /** Waits for the in-app panel, checks its text and taps it. */
    private void tapPanel(String text) {
        // The panel appears some time after the server event, so the test waits for its text view
        // before reading it.
        ServerRule.await(() -> activity.findViewById(R.id.notification_panel_text) != null);
        TextView panelText = activity.findViewById(R.id.notification_panel_text);
        assertEquals(text, panelText.getText().toString());
        ((View) panelText.getParent()).performClick();
        App.settle();
    }

    @Test
    public void mailPushedWhileHiddenIsANotificationThatOpensTheChat() throws Exception {
        // No activity is launched before this login, so no screen of the app is showing when the
        // mail arrives; the test expects a system notification for it.
        App.login("ann@example.com", "pw");
        server.get().sendMail(bob, ann, "Hello Ann");
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                App.application().getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification must be posted for the single mail.
        ServerRule.await(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Bob sent you a message", shadowOf(notification).getContentText().toString());
        // The activity is launched with the intent saved in the notification's PendingIntent, as a
        // tap on the notification would do, and the chat must then show the mail text.
        activity = App.launch(shadowOf(notification.contentIntent).getSavedIntent());
        ServerRule.await(() -> shows("Hello Ann"));
    }

    @Test
    public void winkAndMailOverTheSocketShowPanelsOpeningProfileAndChat() throws Exception {
        // Here the activity is launched before login, so events show up as in-app panels rather
        // than notifications.
        activity = App.launch(null);
        App.login("ann@example.com", "pw");
        server.get().addActivity(ann, "WINK", bob);
        tapPanel("Bob winked at you");
        ServerRule.await(() -> showsProfileOf("Bob"));
        server.get().sendMail(bob, ann, "Are you there?");
        tapPanel("Bob sent you a message");
        ServerRule.await(() -> shows("Are you there?"));
    }

    @Test
    public void photoRequestOpensUploadWithoutOwnPhotosElseTheSendersProfile() throws Exception {
        App.login("ann@example.com", "pw");
        // A cold start from a push (type + data extras).
        Intent push = App.application().getPushMessageManager().createPushIntent("askForPhoto", new AskForPhotoPushMessage(bob));
        // At this point Ann has no photo, so the cold start must open her own profile together
        // with the fragment tagged "dialog_photo_upload".
        activity = App.launch(push);
        ServerRule.await(() -> activity.getCurrentContentFragment() instanceof OwnProfileFragmentV2
                && activity.getSupportFragmentManager().findFragmentByTag("dialog_photo_upload") != null);

        server.get().addPhoto(ann, "NORMAL");
        App.application().getNetworkManager().requestCurrentUserInfo(false);
        // The refreshed user info must report the new photo before the second push is sent, or the
        // push would again lead to the upload path.
        ServerRule.await(() -> App.application().getUserManager().getCurrentUser().getVCard().getPhotoCount() == 1);
        // A push reaching the shown activity loads the sender, then opens the profile.
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        // onNewIntent is protected in Activity, so reflection is used to deliver the same push to
        // the running activity.
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(activity, push);
        ServerRule.await(() -> showsProfileOf("Bob"));
    }
}
