package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE);
    }

    private static boolean opened(Splash splash, Class<?> activity) {
        Intent next = shadowOf(splash).peekNextStartedActivity();
        return next != null && activity.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void newUserIsRegisteredStoredAndMainActivityOpens() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> opened(splash, MainActivity.class));

        String randomId = prefs.getString("kullanici_randomId", "");
        assertTrue(randomId, randomId.matches("\\d{1,4}-[A-PR-WYZ]{5}-\\d{1,4}-[A-PR-WYZ]{4}-\\d{1,4}"));
        Map<String, String> user = server().kullanicilar.get(prefs.getString("kullanici_id", ""));
        assertEquals(randomId, user.get("randomId"));
        assertEquals(user.get("olusturmaTarih"), prefs.getString("kullanici_kayit_tarih", null));
        assertEquals("", prefs.getString("kullanici_ad", null));
    }

    @Test
    public void storedIdGoesStraightToMainActivity() {
        prefs.edit().putString("kullanici_randomId", "1234-ABCDE-5678-FGHI-9012").apply();
        int users = server().kullanicilar.size();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> opened(splash, MainActivity.class));
        assertEquals(users, server().kullanicilar.size());
    }

    @Test
    public void higherServerVersionBlocksWithUpdateDialogThatOpensTheStore() {
        System.setProperty("versiyon", "2");
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.callatia.macvar.halisahakadro", store.getDataString());
            assertTrue(prefs.getAll().isEmpty());
        } finally {
            System.clearProperty("versiyon");
        }
    }

    @Test
    public void offlineShowsTheErrorAndRetryGoesOnOnceConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        prefs.edit().putString("kullanici_randomId", "1234-ABCDE-5678-FGHI-9012").apply();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        TextView message = splash.findViewById(R.id.tvuyari);
        View retry = splash.findViewById(R.id.btnTekrarDene);
        assertEquals(splash.getString(R.string.internet_hata), message.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        waitFor(() -> opened(splash, MainActivity.class));
    }

    @Test
    public void aFailedVersionCheckOrIdLookupOffersARetryThatGoesOn() {
        Splash splash;
        TextView message;
        View retry;
        // The stand-in answers the version check with a server error.
        System.setProperty("versiyon", "yok");
        try {
            splash = Robolectric.buildActivity(Splash.class).setup().get();
            message = splash.findViewById(R.id.tvuyari);
            retry = splash.findViewById(R.id.btnTekrarDene);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(splash.getString(R.string.internet_hata), message.getText().toString());
            assertEquals(View.VISIBLE, message.getVisibility());
        } finally {
            System.clearProperty("versiyon");
        }
        // A stored user without a randomId makes the stand-in fail the id lookup.
        server().kullanicilar.put("bozuk", new HashMap<>());
        try {
            retry.performClick();
            assertEquals(View.INVISIBLE, retry.getVisibility());
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, message.getVisibility());
        } finally {
            server().kullanicilar.remove("bozuk");
        }
        retry.performClick();
        waitFor(() -> opened(splash, MainActivity.class));
        assertTrue(prefs.getString("kullanici_randomId", "").length() > 0);
    }
}
