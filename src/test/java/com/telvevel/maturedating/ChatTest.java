/*
 * Robolectric tests of the chat screens, run against the server held by the ServerRule. Each test
 * calls open first. It seeds Ann, Bob and any mail or room on the server, launches the main
 * activity through App, logs Ann in and posts BusEventOpenChat to reach the chat list. The helpers
 * then search the window's view tree for visible texts, tap list rows through their AdapterView,
 * send messages and fetch dialogs from the fragment manager by tag. Every UI step is followed by
 * App.settle or ServerRule.await, so asynchronous work has finished before anything is asserted.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galbeto.sdk.events.BusEventDialogRateAppDismissed;
import com.galbeto.sdk.events.navigation.BusEventOpenChat;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.fragment.PaymentFragmentWeb;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    /**
     * Server ids returned by addUser; set by open and needed by the seeding lambdas and by the
     * server queries in the tests.
     */
    private String ann;

    private String bob;

    /** Ann and Bob are stored; Ann logs in through the program's start and opens Communications. */
    private void open(boolean paid, Intent extras, Runnable seed) throws Exception {
        // Users are added before the launch so the login at the end of open finds them; screen
        // name and age later appear together as row texts such as "Ann, 61".
        ann = server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "age", 61, "gender", "female");
        bob = server.get().addUser("bob@example.com", "pw", "screenName", "Bob", "age", 64, "gender", "male");
        server.get().setPaid(ann, paid);
        // The seed runs after both ids exist, so it can use them, and before the launch, so its
        // mail or room is already on the server when the chat list first loads.
        seed.run();
        activity = App.launch(extras);
        login("ann@example.com");
    }

    private void login(String email) {
        App.login(email, "pw");
        // The event only switches to the chat screen; settle lets the login and the chat load
        // finish before callers assert.
        App.application().getEventBus().post(new BusEventOpenChat());
        App.settle();
    }

    /**
     * Depth-first search from view that returns the first shown TextView, buttons included, whose
     * text equals text exactly, or null. A hidden view never matches, and neither do its children,
     * because isShown also checks the ancestors.
     */
    private View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test in the loop condition gives leaves zero iterations, so the cast only
        // runs on groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean shows(String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the list row showing the text. */
    private void tapRow(String text) {
        // Climbs from the matching text to the direct child of the nearest AdapterView, because
        // performItemClick needs that row view and its adapter position. The text must be shown,
        // or find returns null.
        View row = find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // getPositionForView maps the row to its adapter position, which differs from the child
        // index once the list has scrolled.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        App.settle();
    }

    /** Types the text in the open chat and sends it; waits for the compose line to clear. */
    private void send(String text) {
        EditText input = (EditText) activity.findViewById(R.id.chat_message_input);
        input.setText(text);
        activity.findViewById(R.id.chat_send_button).performClick();
        // An empty compose line is taken as the sign that the send completed, so the caller can
        // then assert on the shown message and the server's mail.
        ServerRule.await(() -> input.length() == 0);
    }

    private AlertDialog dialog(String tag) {
        // The fragment with this tag must exist and be a DialogFragment whose dialog is an
        // AlertDialog, or the lookup or casts throw.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void messagesGoBothWaysAndTheOtherSideSeesThemUnread() throws Exception {
        // Ann is paid. Bob's first mail is seeded before the launch, so it is already shown; the
        // second one at the next step arrives while the chat is open, so the test waits for it.
        open(true, null, () -> server.get().sendMail(bob, ann, "Hello Ann"));
        assertTrue(shows("Hello Ann"));
        server.get().sendMail(bob, ann, "Are you there?");
        ServerRule.await(() -> shows("Are you there?"));
        send("Yes, Bob");
        assertTrue(shows("Yes, Bob"));
        // Exactly one mail reached Bob on the server, the one Ann typed.
        assertEquals(Arrays.asList("Yes, Bob"), server.get().mailsTo(bob));

        // Unpaid Bob: the newest chat (Cat's) opens with its mail blurred and no compose line; Ann's row is unread.
        String cat = server.get().addUser("cat@example.com", "pw", "screenName", "Cat", "age", 58, "gender", "female");
        server.get().sendMail(cat, bob, "Hi Bob");
        // Logging out and back in as Bob reuses the same activity, so the chat list is rebuilt for
        // Bob.
        App.application().getNetworkManager().requestLogout();
        App.settle();
        login("bob@example.com");
        assertTrue(shows("Cat, 58") && !shows("Hi Bob"));
        assertTrue(activity.findViewById(R.id.chat_payment_layer).isShown());
        // Two getParent calls climb from the name text to the row that holds the unread indicator;
        // this depends on how deeply the row layout nests the name.
        View annRow = (View) find(activity.getWindow().getDecorView(), "Ann, 61").getParent().getParent();
        assertTrue(annRow.findViewById(R.id.chat_new_message_indicator).isShown());
    }

    @Test
    public void joinedRoomShowsItsUsersAndClosesWhenTheServerClosesIt() throws Exception {
        // Bob is put in the lounge before Ann arrives, so the user list must show both of them
        // once Ann joins.
        open(true, null, () -> server.get().enterRoom(bob, "lounge"));
        tapRow("Lounge");
        shadowOf(activity).clickMenuItem(R.id.action_show_user_list);
        App.slide(activity);
        assertTrue(shows("Bob, 64") && shows("Ann, 61"));
        send("Hi all");
        assertTrue(shows("Hi all"));
        server.get().closeRoom("lounge");
        // The test ends when the compose field has left the view tree, which happens only after
        // the server closes the room.
        ServerRule.await(() -> activity.findViewById(R.id.chat_message_input) == null);
    }

    @Test
    public void unpaidMemberJoiningARoomGetsThePaymentPage() throws Exception {
        // Ann is unpaid and nothing is seeded, so the Lounge row leads to the payment page rather
        // than into the room.
        open(false, null, () -> { });
        tapRow("Lounge");
        ServerRule.await(() -> activity.getCurrentContentFragment() instanceof PaymentFragmentWeb);
        assertTrue(((PaymentFragmentWeb) activity.getCurrentContentFragment()).getUrl().endsWith("/pay/membership?zone=chat_rooms"));
    }

    @Test
    public void addedPhoneMakesTheMemberSmsChattableAndTheChatOffersAnSmsChat() throws Exception {
        // The extra makes the add-phone dialog show at launch. The seed adds a member with a phone
        // number and a mail from that member to Ann, so her chat is the one shown.
        open(true, new Intent().putExtra("sms_chat_add_phone", true), () -> server.get().sendMail(
                server.get().addUser("cy@example.com", "pw", "screenName", "Cy", "msisdn", "+447700900123"), ann, "Text me"));
        ((EditText) dialog("AddPhoneDialog").findViewById(R.id.dialog_add_phone_number)).setText("+447700900456");
        dialog("AddPhoneDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        // Saving the number makes the current user's vCard report SMS chat as available.
        assertTrue(App.application().getUserManager().getCurrentUser().getVCard().getSmsChatDataParcelable().isSmsChatAvailable());

        assertTrue(shows("Text me") && activity.getToolbar().getMenu().findItem(R.id.action_show_sms_chat).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_show_sms_chat);
        App.settle();
        assertTrue(dialog("dialog_sms_chat").isShowing());
        dialog("dialog_sms_chat").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        // Without one-click payment, confirming the SMS chat dialog ends in a toast.
        assertEquals("The SMS chat was not paid", ShadowToast.getTextOfLatestToast());

        server.get().setOneClick(ann, true);
        // Refreshes the current user's info so the app picks up the one-click flag just set on the
        // server before the menu item is tapped again.
        App.application().getNetworkManager().requestCurrentUserInfo(false);
        shadowOf(activity).clickMenuItem(R.id.action_show_sms_chat);
        App.settle();
        dialog("dialog_sms_chat").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        // The event is posted and settled before the check, so whatever waits on the rate-app
        // dialog's dismissal has run by the time OneClickDialog is looked up.
        App.application().getEventBus().post(new BusEventDialogRateAppDismissed());
        App.settle();
        assertTrue(App.application().getDialogHelper().isDialogShowing("OneClickDialog"));
    }
}
