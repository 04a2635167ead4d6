package com.callatia.macvar.halisahakadro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Starts the stand-in server once for all tests, and waits for what the app does on other threads. */
final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    static synchronized StubServer server() {
        if (server == null) {
            server = new StubServer(Paths.get("stubs/server/data"));
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds: server replies and image loads land there. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Registers a new user the way the app does, through Splash, and returns the stored user id. */
    static String registerUser() {
        server();
        Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> !userId().isEmpty());
        return userId();
    }

    static String userId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE)
                .getString("kullanici_id", "");
    }
}
