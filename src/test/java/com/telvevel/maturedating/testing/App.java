/*
 * Helpers that drive the real app under Robolectric: launching the manifest's launcher activity,
 * logging in, waiting for replies, tapping list rows and collecting the texts on screen. Server
 * replies arrive on other threads and are handled through the main looper. Because of this, every
 * helper that changes state ends with settle, which both advances the looper's clock and sleeps in
 * real time. login relies on the ServerRule's await and must be called while a ServerRule's server
 * is running.
 */
package com.telvevel.maturedating.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as its users do: the manifest's launcher activity with the real application.
 */
public final class App {

    private App() {
    }

    public static DatingApplication application() {
        return (DatingApplication) RuntimeEnvironment.getApplication();
    }

    /** The launcher activity the manifest names, created, started and resumed with the given extras. */
    public static MainActivity launch(Intent extras) throws ClassNotFoundException {
        // The intent is resolved from the manifest, so the test starts the same activity that a
        // launcher would start.
        Intent intent = application().getPackageManager().getLaunchIntentForPackage(application().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // asSubclass fails with ClassCastException if the launcher activity is not a MainActivity.
        Class<? extends MainActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup creates, starts, resumes and shows the activity before it is returned.
        MainActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets replies arrive and the clock move on for about a second. */
    public static void settle() {
        // 20 rounds of 50 ms of looper time make one second on the app's clock. The 20 ms sleeps
        // give about 400 ms of real time for network threads to reply.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets replies arrive and runs the drawer's slide to its end (Robolectric does not draw, so nothing else scrolls it). */
    public static void slide(MainActivity activity) {
        settle();
        // 40 frames of 16 ms, about 640 ms, each followed by a computeScroll call to move the
        // drawer.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getDrawerLayout().computeScroll();
        }
    }

    /** Taps the row of the list whose adapter item equals item. */
    public static void tap(AbsListView list, Object item) {
        int i = 0;
        // Walks the adapter from position 0 until an item equals the given one, so the item must
        // be in the adapter.
        while (!item.equals(list.getAdapter().getItem(i))) {
            i++;
        }
        // The child index is the position minus the first visible position, so the row must be on
        // screen.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        settle();
    }

    /** Logs in through the program's own network manager and waits until the own profile is known. */
    public static void login(String email, String password) {
        application().getNetworkManager().requestLogin(email, password);
        // Waits until the app knows the current user, then settles so the replies that follow are
        // handled too.
        ServerRule.await(() -> application().getUserManager().getCurrentUser() != null);
        settle();
    }

    /** The texts of the shown views under root, depth first; an empty field gives "[hint] " and its hint. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty texts are taken as they are. An empty EditText adds its hint with the
            // "[hint] " prefix, and other empty texts add nothing.
            if (text.length() > 0) {
                texts.add(text.getText().toString());
            } else if (text instanceof EditText && text.getHint() != null) {
                texts.add("[hint] " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
