/*
 * Exercises the profile editor ProfilDuzenle. form seeds the kullaniciBilgileri preferences with a
 * stored profile and builds the screen from them. The tests then edit fields, pick a favourite
 * team and jersey in a dialog, and press update. A successful update writes the user record on the
 * fake server and the local preferences, then starts MainActivity; validation failures and refused
 * or failed requests keep the user on the screen. forma gives the jersey URL prefix, so stored
 * jersey URLs are that prefix plus a file name.
 */
package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.TestSupport.progressShowing;
import static com.callatia.macvar.halisahakadro.TestSupport.registerUser;
import static com.callatia.macvar.halisahakadro.TestSupport.select;
import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.started;
import static com.callatia.macvar.halisahakadro.TestSupport.waitFor;
import static com.callatia.macvar.halisahakadro.TestSupport.waitForJerseys;
import static com.callatia.macvar.halisahakadro.TestSupport.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.user.ProfilDuzenle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfilDuzenleTest {

    private static String forma() {
        return RuntimeEnvironment.getApplication().getString(R.string.url_forma_container);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE);
    }

    private static TextInputLayout field(ProfilDuzenle activity, int id) {
        return activity.findViewById(id);
    }

    private static ProfilDuzenle form() {
        // The team name and jersey URL are stored as a pair: the editor shows the name on the team
        // button and keeps the URL as the button's tag.
        prefs().edit().putString("kullanici_ad", "Ayşe").putString("kullanici_soyad", "Kaya").putString("kullanici_sirtNo", "10")
                .putString("kullanici_takim", "fenerbahçe").putString("kullanici_formaUrl", forma() + "fenerbahce1.png").apply();
        ProfilDuzenle activity = Robolectric.buildActivity(ProfilDuzenle.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void storedFormAndPickedTeamAreUpdatedOnTheServerStoredAndMainActivityLosesItsWarning() {
        String userId = registerUser();
        ProfilDuzenle activity = form();
        assertEquals("Ayşe", field(activity, R.id.tilAdGuncelle).getEditText().getText().toString());
        assertEquals("10", field(activity, R.id.tilSirtNoGuncelle).getEditText().getText().toString());
        Button team = activity.findViewById(R.id.btnFavoriTakimEkle);
        assertEquals("fenerbahçe", team.getText().toString());

        // Position 2 of the city spinner is saved as "İstanbul". Without a city pick, the update
        // stops at the city warning.
        select(activity.findViewById(R.id.spIlGuncelle), 2);
        team.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner teams = dialog.findViewById(R.id.sptakımismi);
        // The team list loads into the dialog asynchronously, so this polls until all four entries
        // are present before choosing one.
        waitFor(() -> teams.getCount() == 4);
        // Position 2 is beşiktaş. With jersey button rb2, the saved URL becomes the prefix plus
        // "besiktas2.png".
        select(teams, 2);
        waitForJerseys(dialog);
        dialog.findViewById(R.id.rb2).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("beşiktaş", team.getText().toString());

        activity.findViewById(R.id.btnGuncelle).performClick();
        // MainActivity is only started after the update reply, hence the poll.
        waitFor(() -> started(activity) != null);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        Map<String, String> user = server().kullanicilar.get(userId);
        assertEquals("Ayşe", user.get("isim"));
        assertEquals("İstanbul", user.get("sehir"));
        assertEquals("beşiktaş", user.get("favoriTakim"));
        assertEquals(forma() + "besiktas2.png", user.get("favoriFormaUrl"));
        assertEquals("İstanbul", prefs().getString("kullanici_sehir", null));
        assertEquals(forma() + "besiktas2.png", prefs().getString("kullanici_formaUrl", null));
        // A MainActivity built afterwards reads the updated preferences, so its missing-profile
        // warning is hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivUyari).getVisibility());
    }

    @Test
    public void emptyNameSurnameOrNumberShowItsErrorAndNoCityShowsTheCityWarning() {
        ProfilDuzenle activity = form();
        TextInputLayout name = field(activity, R.id.tilAdGuncelle);
        TextInputLayout surname = field(activity, R.id.tilSoyadGuncelle);
        TextInputLayout number = field(activity, R.id.tilSirtNoGuncelle);
        View update = activity.findViewById(R.id.btnGuncelle);

        // Fields are checked in order: name, surname, number, then city. Each click shows only the
        // first failure, and no progress dialog is opened for a form that fails.
        name.getEditText().setText("");
        update.performClick();
        assertEquals("Lütfen adınızı giriniz", name.getError().toString());
        assertFalse(progressShowing());
        name.getEditText().setText("Ayşe");
        surname.getEditText().setText("");
        update.performClick();
        // A field that has been fixed has its error cleared to null on the next click.
        assertNull(name.getError());
        assertEquals("Lütfen soyadınızı giriniz", surname.getError().toString());
        surname.getEditText().setText("Kaya");
        number.getEditText().setText("");
        update.performClick();
        assertEquals("Lütfen geçerli sırt numarası giriniz", number.getError().toString());

        number.getEditText().setText("10");
        update.performClick();
        // All three fields are valid but no city is picked, so a support AlertDialog with
        // uyari_sehir is shown instead of sending the request.
        android.support.v7.app.AlertDialog warning = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.uyari_sehir), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertFalse(progressShowing());
    }

    @Test
    public void aRefusedOrFailedUpdateClosesTheProgressAndTellsTheUser() {
        server();
        ProfilDuzenle activity = form();
        // This is written after the screen is built and with no user registered. The update
        // therefore goes out with an id the fake server does not know, and it is refused.
        prefs().edit().putString("kullanici_id", "999").apply();
        select(activity.findViewById(R.id.spIlGuncelle), 2);
        activity.findViewById(R.id.btnGuncelle).performClick();
        // The reply arrives off the main thread, so the toast count is polled. A count of 1, then
        // 2, separates the refused reply from the failed request.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.genel_hata), ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
        withServerDown(() -> {
            activity.findViewById(R.id.btnGuncelle).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertFalse(progressShowing());
        });
        // Neither failure moves on to MainActivity.
        assertNull(started(activity));
    }

    @Test
    public void aUserWithNoTeamSavesTheFormWithoutOne() {
        String userId = registerUser();
        // No profile is stored here, and the team button is never used.
        ProfilDuzenle activity = Robolectric.buildActivity(ProfilDuzenle.class).setup().get();
        field(activity, R.id.tilAdGuncelle).getEditText().setText("Ayşe");
        field(activity, R.id.tilSoyadGuncelle).getEditText().setText("Kaya");
        field(activity, R.id.tilSirtNoGuncelle).getEditText().setText("10");
        select(activity.findViewById(R.id.spIlGuncelle), 2);
        activity.findViewById(R.id.btnGuncelle).performClick();
        waitFor(() -> started(activity) != null);
        assertEquals("Ayşe", server().kullanicilar.get(userId).get("isim"));
        // With no team picked, an empty string, not null, is saved both on the server and in
        // kullanici_takim.
        assertEquals("", server().kullanicilar.get(userId).get("favoriTakim"));
        assertEquals("", prefs().getString("kullanici_takim", null));
    }

    /** Opens the team dialog, waits for the first team's jerseys, clicks that jersey button (0 for none), then TAMAM. */
    private static void pickFirstTeam(Button team, int jerseyButton) {
        team.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner teams = dialog.findViewById(R.id.sptakımismi);
        // Nothing is selected after the load, so the first team stays chosen.
        waitFor(() -> teams.getCount() == 4);
        waitForJerseys(dialog);
        if (jerseyButton != 0) dialog.findViewById(jerseyButton).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void teamDialogKeepsTheTeamWithoutAListAndEachDialogStartsWithNoJersey() {
        server();
        ProfilDuzenle activity = form();
        Button team = activity.findViewById(R.id.btnFavoriTakimEkle);
        team.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("fenerbahçe", team.getText().toString());
        assertEquals(forma() + "fenerbahce1.png", team.getTag());

        pickFirstTeam(team, R.id.rb2);
        assertEquals(forma() + "galatasaray2.png", team.getTag());
        // The second dialog starts with no jersey chosen, even though rb2 was clicked in the
        // first. With no click, the first team's jersey 1 is taken.
        pickFirstTeam(team, 0);
        assertEquals(forma() + "galatasaray1.png", team.getTag());
    }
}
