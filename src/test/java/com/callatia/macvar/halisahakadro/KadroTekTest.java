/*
 * Drives the one-team line-up flow under Robolectric. kadroTab opens MainActivity on the line-up
 * tab, and form reads the one- or two-team form nested in it. pitch builds the KadroSonucTek pitch
 * straight from intent extras. kaydet and assertSharedAsPng cover the Paylaş dialog: its KAYDET
 * path saves to the fake server from TestSupport and then shares, while HAYIR only shares. Saved
 * records are read back from server().kadrolar, so each save test registers a user first and
 * filters by that user's id.
 */
package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.TestSupport.clickText;
import static com.callatia.macvar.halisahakadro.TestSupport.fillSlot;
import static com.callatia.macvar.halisahakadro.TestSupport.registerUser;
import static com.callatia.macvar.halisahakadro.TestSupport.rename;
import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.started;
import static com.callatia.macvar.halisahakadro.TestSupport.waitFor;
import static com.callatia.macvar.halisahakadro.TestSupport.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.Fragment.fr_kadrokur_ikitakim;
import com.callatia.macvar.halisahakadro.Fragment.fr_kadrokur_tektakim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KadroTekTest {

    /**
     * Starts the fake server before the activity is built, then switches the bottom bar to the
     * line-up tab. The looper idle lets the tab's fragment transaction run before callers look for
     * views.
     */
    static MainActivity kadroTab() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottombar)).setSelectedItemId(R.id.navigation_kadro);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The form sits two fragment levels deep: the tab fragment in mainframe holds the one- or
     * two-team form in its own childframe, so its child fragment manager must be asked.
     */
    private static Fragment form(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainframe).getChildFragmentManager()
                .findFragmentById(R.id.childframe);
    }

    static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    @Test
    public void radioGroupSwapsTheOneAndTwoTeamForms() {
        MainActivity main = kadroTab();
        assertTrue(form(main) instanceof fr_kadrokur_tektakim);
        // Each radio click swaps the child fragment. The replacement is only committed when the
        // main looper runs, so it is idled before each check.
        main.findViewById(R.id.rbIkiTakim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form(main) instanceof fr_kadrokur_ikitakim);
        main.findViewById(R.id.rbTekTakim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form(main) instanceof fr_kadrokur_tektakim);
    }

    @Test
    public void formRefusesNoNameAndTotalsOutsideFourToElevenThenOpensThePitch() {
        MainActivity main = kadroTab();
        // With every field blank, the team-name check fires first.
        main.findViewById(R.id.btnkadroolustur).performClick();
        assertEquals("Lütfen takım ismi giriniz", ShadowToast.getTextOfLatestToast());

        type(main, R.id.ettakim, "Yildizlar");
        // Only defans is typed, so the total is 3, below the accepted range, and the count toast
        // replaces the name toast.
        type(main, R.id.etdefans, "3");
        main.findViewById(R.id.btnkadroolustur).performClick();
        assertEquals("Takım sayısı 11'den fazla ve 5'ten az olamaz.", ShadowToast.getTextOfLatestToast());
        // Defans 3 plus forvet 9 gives 12, above eleven, so again no pitch activity is started.
        type(main, R.id.etforvet, "9");
        main.findViewById(R.id.btnkadroolustur).performClick();
        assertNull(started(main));

        // 3 + 0 + 1 = 4 is accepted. The orta field, never typed, still reaches the intent as "0".
        type(main, R.id.etforvet, "1");
        main.findViewById(R.id.btnkadroolustur).performClick();
        Intent pitch = started(main);
        assertEquals(KadroSonucTek.class.getName(), pitch.getComponent().getClassName());
        assertEquals("3", pitch.getStringExtra("defans"));
        assertEquals("0", pitch.getStringExtra("orta"));
        assertEquals("1", pitch.getStringExtra("forvet"));
    }

    /**
     * Opens the pitch for "Yildizlar" with two defenders, one midfielder, one forward and empty
     * defansiforta and ofansiforta rows. The counts are string extras, in the same form the form
     * test above reads them back.
     */
    static KadroSonucTek pitch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("takim", "Yildizlar").putExtra("defans", "2")
                .putExtra("defansiforta", "0").putExtra("orta", "1").putExtra("ofansiforta", "0").putExtra("forvet", "1");
        intent.setClassName("com.callatia.macvar.halisahakadro", KadroSonucTek.class.getName());
        TestSupport.forgetFileProviderPaths();
        return Robolectric.buildActivity(KadroSonucTek.class, intent).setup().get();
    }

    /** Paylaş, then KAYDET in its dialog: the screen saves the line-up, then opens the share chooser. */
    static void kaydet(Activity activity) {
        clickText(activity, "Paylaş");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The share chooser is only started after the save step, so this polls until some activity
        // has been started instead of idling once.
        waitFor(() -> started(activity) != null);
    }

    static void assertSharedAsPng(Intent chooser, String title) {
        // The chooser wraps the real send intent in EXTRA_INTENT. The PNG is handed over as a
        // content URI from the app's file provider.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.callatia.macvar.halisahakadro.provider/paylasim/hakisahakadro.png", png.toString());
    }

    @Test
    public void pitchSlotsFillRenameThenKaydetSavesAndShares() {
        String userId = registerUser();
        KadroSonucTek activity = pitch();
        LinearLayout keeper = activity.findViewById(R.id.lykaleci);
        LinearLayout defence = activity.findViewById(R.id.lydefans);
        // The keeper row has one slot. The other row sizes follow the extras, so the defansiforta
        // row with count "0" has no children.
        assertEquals(1, keeper.getChildCount());
        assertEquals(2, defence.getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lydefansiforta)).getChildCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.lyortasaha)).getChildCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.lyforvet)).getChildCount());

        // A slot keeps its jersey as the image view's tag: team 0 with button rb2 gives
        // "galatasaray2.png", and team 1 with rb3 gives "arsenal3.png".
        fillSlot(keeper.getChildAt(0), "Ali", "1", 0, R.id.rb2);
        assertEquals("Ali", ((TextView) keeper.getChildAt(0).findViewById(R.id.tvoyuncuismi)).getText().toString());
        assertEquals("galatasaray2.png", keeper.getChildAt(0).findViewById(R.id.ivtakim).getTag());
        fillSlot(defence.getChildAt(0), "Veli", "4", 1, R.id.rb3);
        assertEquals("arsenal3.png", defence.getChildAt(0).findViewById(R.id.ivtakim).getTag());
        LinearLayout forward = activity.findViewById(R.id.lyforvet);
        // With no jersey button (0), the tag is "galatasaray1" without the ".png" ending, and that
        // exact string is what lands in forvetBir later.
        fillSlot(forward.getChildAt(0), "Efe", "9", 0, 0);
        assertEquals("galatasaray1", forward.getChildAt(0).findViewById(R.id.ivtakim).getTag());

        // The rename adds " TAKIMI" to the shown title, and the share title follows it. The saved
        // kadroAdi below still holds the takim extra.
        rename(activity, R.id.tvtakim, "Kartallar");
        assertEquals("Kartallar TAKIMI", ((TextView) activity.findViewById(R.id.tvtakim)).getText().toString());

        kaydet(activity);
        assertSharedAsPng(started(activity), "Kartallar TAKIMI");
        assertEquals("Kadro Kaydedildi", ShadowToast.getTextOfLatestToast());

        // Filters by the registered user's id so that only this test's saved record is read.
        Map<String, String> saved = server().kadrolar.values().stream()
                .filter(k -> k.get("kullaniciId").equals(userId)).findFirst().get();
        assertEquals("tek", saved.get("tip"));
        assertEquals("Yildizlar", saved.get("kadroAdi"));
        // A one-slot row is stored as name-jersey-number. In multi-slot rows each slot ends with
        // ";", and an untouched slot shows as "-türkiye-" with empty name and number. A row with
        // no slots is the empty string.
        assertEquals("Ali-galatasaray2.png-1", saved.get("kaleciBir"));
        assertEquals("Veli-arsenal3.png-4;-türkiye-;", saved.get("defansBir"));
        assertEquals("", saved.get("defansifOrta"));
        assertEquals("Efe-galatasaray1-9;", saved.get("forvetBir"));
    }

    @Test
    public void hayirSharesWithoutSaving() {
        registerUser();
        int saved = server().kadrolar.size();
        KadroSonucTek activity = pitch();
        // HAYIR skips the save and shares at once, so one idle is enough and the record count must
        // not change.
        clickText(activity, "Paylaş");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a rename, the title is built from the takim extra as "Yildizlar  takımı", with
        // two spaces and lower-case takımı. This differs from the renamed "X TAKIMI" form.
        assertSharedAsPng(started(activity), "Yildizlar  takımı");
        assertEquals(saved, server().kadrolar.size());
    }

    @Test
    public void aSlotConfirmedBeforeItsTeamsCameKeepsItsJersey() {
        // No user is registered here. The slot dialog is confirmed with only a name, before any
        // team list is loaded, and the slot still gets the "türkiye" jersey tag.
        server();
        View keeper = ((LinearLayout) pitch().findViewById(R.id.lykaleci)).getChildAt(0);
        keeper.performClick();
        // The slot editor is a framework AlertDialog, while the Paylaş dialog is the
        // support-library one, so the casts differ.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etoyuncuismi)).setText("Ali");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ali", ((TextView) keeper.findViewById(R.id.tvoyuncuismi)).getText().toString());
        assertEquals("türkiye", keeper.findViewById(R.id.ivtakim).getTag());
    }

    @Test
    public void kaydetWithTheServerDownIsToldAndStillShares() {
        registerUser();
        KadroSonucTek activity = pitch();
        // The save request fails while the server is down. The user gets the general error toast,
        // and the chooser is opened anyway.
        withServerDown(() -> kaydet(activity));
        assertSharedAsPng(started(activity), "Yildizlar  takımı");
        assertEquals(activity.getString(R.string.genel_hata), ShadowToast.getTextOfLatestToast());
    }
}
