/*
 * JUnit rule that starts a DatingServer for each test, with the client's plain, secure and socket
 * URLs pointing to it. After the test it stops the server and resets static state that would
 * otherwise leak into the next test. It also gives tests a way to send an action and wait for its
 * reply, and a polling wait that runs the main looper until a condition holds or 10 seconds pass.
 */
package com.telvevel.maturedating.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galbeto.sdk.manager.GooglePlusManager;
import com.galbeto.sdk.manager.PaymentManager;
import com.galbeto.sdk.manager.TutorialManager;
import com.galbeto.sdk.ui.geosearch.GeoSearchAnimatedMarker;
import com.galbeto.sdk.util.DateTimeUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.telvevel.maturedating.manager.PushMessageManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.DatingServer;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.actions.ServerAction;

/**
 * Runs the stand-in server on a free port for each test and points the client at it.
 */
public class ServerRule extends ExternalResource {

    private DatingServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets each test get a free port, so tests never share a server.
        server = new DatingServer().start(0);
        System.setProperty("phoenix.url", server.getUrl());
        System.setProperty("phoenix.secure.url", server.getUrl());
        // The socket URL is set here too, so realtime connections also go to this server.
        System.setProperty("phoenix.socket.url", server.getSocketUrl());
    }

    @Override
    protected void after() {
        server.stop();
        // An animation still running loses its frame messages when the looper is reset, and its static
        // list would then stall every later nineoldandroids animation on this thread.
        ValueAnimator.clearAllAnimations();
        // These classes keep state (singletons among it) in static fields: those are cleared after each test, as
        // Robolectric has already created this test's application (and its singletons) before the rule runs.
        for (Class<?> type : new Class<?>[]{PaymentManager.class, TutorialManager.class, GooglePlusManager.class,
                PushMessageManager.class, DateTimeUtils.class, GeoSearchAnimatedMarker.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final reference fields are set to null; final fields are kept
                // and primitives are skipped, since they cannot hold null.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * The running server, for seeding users and photos or switching maintenance mode; it is null
     * before the rule's before() has run.
     */
    public DatingServer get() {
        return server;
    }

    /** Sends the action and returns it once its reply has been handled. */
    public static <A extends ServerAction<?>> A send(ServerSession session, A action) {
        AtomicBoolean done = new AtomicBoolean();
        // The completion callback only sets the flag; the wait that follows keeps running the main
        // looper so the reply can be handled.
        session.send(action, completed -> done.set(true));
        await(done::get);
        return action;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10 s of real time, not looper time, so a condition that never becomes
        // true fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks due now without moving the clock, and the 10 ms sleep gives
            // background threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
