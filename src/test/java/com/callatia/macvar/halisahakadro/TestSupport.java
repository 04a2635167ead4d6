package com.callatia.macvar.halisahakadro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** What the tests share: the stand-in server, started once, waiting for the app, and a user's steps. */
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

    /** Runs the steps with the stand-in server down, as when the network fails, then starts it again. */
    static void withServerDown(Runnable steps) {
        server().stop();
        try {
            steps.run();
        } finally {
            try {
                server().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether a progress dialog is still on the screen. */
    static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The colours of the stand-in's jerseys 1, 2 and 3: stubs/server/data/forma1.png to forma3.png. */
    private static final int[] JERSEYS = {0xff2e7d32, 0xff1565c0, 0xffef6c00};

    /** Waits until the view shows the stand-in's jersey of that number, loaded from the server. */
    static void waitForJersey(ImageView view, int number) {
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24) == JERSEYS[number - 1]);
    }

    /** Waits until the dialog shows the chosen team's three jerseys. */
    static void waitForJerseys(AlertDialog dialog) {
        LinearLayout jerseys = dialog.findViewById(R.id.lyAlertForma);
        waitFor(() -> jerseys.getChildCount() == 3);
        for (int i = 0; i < 3; i++) waitForJersey((ImageView) jerseys.getChildAt(i), i + 1);
    }

    /** Runs the main looper until the condition holds: server replies and image loads land there. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Registers a new user the way the app does, through Splash, and returns the stored user id.
     * It waits for Splash to open MainActivity too, so that no test takes that for its own.
     */
    static String registerUser() {
        server();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> started(splash) != null);
        shadowOf(splash).getNextStartedActivity();
        return userId();
    }

    static String userId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE)
                .getString("kullanici_id", "");
    }

    /** Posts a form to the stand-in server, as the app's requests do, and returns the reply. */
    static String post(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2)
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.ADRES + path).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Selects a spinner item as a user does: the spinner tells its listener at its next layout.
     * (Robolectric's setSelection(int) would tell it at once, and again at that layout.)
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Renames a team through the dialog that its label opens. */
    static void rename(Activity activity, int label, String name) {
        activity.findViewById(label).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDialogTakimIsmi)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view that shows this text, as a user does. */
    static void clickText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the cache folder of the first test that shared; each test has its own, so
     * a test that shares forgets it first.
     */
    static void forgetFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent the activity started last, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Fills a player slot through its dialog: the country at that position, the first team the
     * server gives for it, the jersey button (0 for none), then TAMAM; the dialog shows the team's
     * jerseys, and then the slot the chosen one.
     */
    static void fillSlot(View slot, String name, String number, int country, int jerseyButton) {
        slot.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner countries = dialog.findViewById(R.id.spUlkeIsmi);
        Spinner teams = dialog.findViewById(R.id.sptakımismi);
        waitFor(() -> countries.getAdapter() != null && teams.getAdapter() != null);
        if (country > 0) {
            Object before = teams.getAdapter();
            select(countries, country);
            waitFor(() -> teams.getAdapter() != before);
        }
        ((EditText) dialog.findViewById(R.id.etoyuncuismi)).setText(name);
        ((EditText) dialog.findViewById(R.id.etsirtno)).setText(number);
        waitForJerseys(dialog);
        if (jerseyButton != 0) dialog.findViewById(jerseyButton).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForJersey(slot.findViewById(R.id.ivtakim), jerseyButton == R.id.rb3 ? 3 : jerseyButton == R.id.rb2 ? 2 : 1);
    }
}
