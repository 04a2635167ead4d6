/*
 * Drives the contact form end to end. form builds the activity and fills the description, and the
 * spinner picks the topic. The send button then stores a request on the server's talepler list,
 * shows a refusal dialog, or toasts an error. Each test reads the list size first and compares
 * against it afterwards, so requests left by earlier tests don't disturb the checks.
 */
package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.TestSupport.registerUser;
import static com.callatia.macvar.halisahakadro.TestSupport.select;
import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.started;
import static com.callatia.macvar.halisahakadro.TestSupport.waitFor;
import static com.callatia.macvar.halisahakadro.TestSupport.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BizeUlasinTest {

    private static BizeUlasin form(String description) {
        BizeUlasin activity = Robolectric.buildActivity(BizeUlasin.class).setup().get();
        // Idling the main looper lets work posted during setup run before the description field is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etAciklamaBizeUlasin)).setText(description);
        return activity;
    }

    private static String sendAndReadDialog(BizeUlasin activity) {
        activity.findViewById(R.id.btnGonderBizeUlasin).performClick();
        // Refusals and confirmations appear as the message of the newest dialog, so that view's
        // text is what gets compared.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void validRequestIsStoredAndItsConfirmationLeadsToMainActivity() {
        String userId = registerUser();
        int requests = server().talepler.size();
        // The spaces around the text check that the stored talep is trimmed.
        BizeUlasin activity = form("  Kadro ekranına yedek oyuncu eklensin.  ");
        // Spinner position 1 is expected to be stored as the topic "Öneri".
        select(activity.findViewById(R.id.spKonuBizeUlasin), 1);
        activity.findViewById(R.id.btnGonderBizeUlasin).performClick();
        // Both conditions are awaited because storing the request and showing the confirmation
        // dialog need not finish at the same moment.
        waitFor(() -> server().talepler.size() > requests && ShadowDialog.getLatestDialog() != null);
        assertEquals(Map.of("id", userId, "konu", "Öneri", "talep", "Kadro ekranına yedek oyuncu eklensin."),
                server().talepler.get(server().talepler.size() - 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void placeholderTopicAndADescriptionUnder15OrOver250AreRefused() {
        int requests = server().talepler.size();
        BizeUlasin activity = form("Yeterince uzun bir açıklama.");
        // No topic is chosen yet, so the topic check refuses even though the description is long
        // enough; the topic is checked before the length.
        assertEquals("Lütfen geçerli bir konu seçiniz", sendAndReadDialog(activity));
        select(activity.findViewById(R.id.spKonuBizeUlasin), 2);
        ((EditText) activity.findViewById(R.id.etAciklamaBizeUlasin)).setText("Kısa yazı");
        // "Kısa yazı" is 9 characters, under the 15 minimum.
        assertEquals("Açıklama 15 karakterden az olamaz.Lütfen daha açıklayıcı yazınız.", sendAndReadDialog(activity));
        ((EditText) activity.findViewById(R.id.etAciklamaBizeUlasin)).setText("x".repeat(251));
        // 251 characters is one over the 250 limit.
        assertEquals("Açıklama 250 karakterden fazla olamaz. Lütfen daha kısa bir açıklama yazınız.", sendAndReadDialog(activity));
        assertEquals(requests, server().talepler.size());
    }

    @Test
    public void aRequestThatCannotBeSentIsTold() {
        // The user id is written straight into the kullaniciBilgileri preferences instead of
        // registering, because the send below runs with the server down.
        RuntimeEnvironment.getApplication().getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE).edit()
                .putString("kullanici_id", "1").apply();
        BizeUlasin activity = form("Kadro ekranına yedek oyuncu eklensin.");
        select(activity.findViewById(R.id.spKonuBizeUlasin), 1);
        withServerDown(() -> {
            activity.findViewById(R.id.btnGonderBizeUlasin).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        });
        assertEquals(activity.getString(R.string.genel_hata), ShadowToast.getTextOfLatestToast());
    }
}
