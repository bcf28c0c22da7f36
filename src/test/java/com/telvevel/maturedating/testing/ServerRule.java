package com.telvevel.maturedating.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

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
        server = new DatingServer().start(0);
        System.setProperty("phoenix.url", server.getUrl());
        System.setProperty("phoenix.secure.url", server.getUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public DatingServer get() {
        return server;
    }

    /** Sends the action and returns it once its reply has been handled. */
    public static <A extends ServerAction<?>> A send(ServerSession session, A action) {
        AtomicBoolean done = new AtomicBoolean();
        session.send(action, completed -> done.set(true));
        await(done::get);
        return action;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
