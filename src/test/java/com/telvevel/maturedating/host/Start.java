/*
 * Runs the app outside the test suite. It starts a DatingServer, points the client's URLs at it,
 * then runs StartScreen through JUnitCore and prints the trace of any failure. The exit code is 0
 * only when every test passed.
 */
package com.telvevel.maturedating.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.DatingServer;

/**
 * Starts the program here: the stand-in server in the background, then the manifest's launcher activity
 * with the real application under Robolectric (StartScreen), which prints the screen's texts and writes a
 * screenshot PNG.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        // Robolectric is told not to use its pre-instrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The port comes from the start.port property; the default 0 leaves the choice to the
        // server.
        DatingServer server = new DatingServer().start(Integer.getInteger("start.port", 0));
        // Both the plain and the secure URL point to the same local server.
        System.setProperty("phoenix.url", server.getUrl());
        System.setProperty("phoenix.secure.url", server.getUrl());
        Result result = new JUnitCore().run(StartScreen.class);
        // The server stops before the failures are printed, whether or not the run passed.
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The app's and the host's worker threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
