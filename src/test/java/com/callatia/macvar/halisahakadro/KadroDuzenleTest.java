/*
 * Checks the one-team and two-team line-up editors against line-ups stored on the stub server.
 * saveLineUp posts a line-up the way the pitch screens save one, and open starts an editor on its
 * id and waits for the keeper row. Each test edits a slot, renames, saves, and reopens the editor
 * to see the stored strings read back. A line-up that was deleted or can't be fetched must end in
 * an error toast with the save button hidden.
 */
package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.KadroTekTest.assertSharedAsPng;
import static com.callatia.macvar.halisahakadro.TestSupport.clickText;
import static com.callatia.macvar.halisahakadro.TestSupport.fillSlot;
import static com.callatia.macvar.halisahakadro.TestSupport.post;
import static com.callatia.macvar.halisahakadro.TestSupport.registerUser;
import static com.callatia.macvar.halisahakadro.TestSupport.rename;
import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.started;
import static com.callatia.macvar.halisahakadro.TestSupport.waitFor;
import static com.callatia.macvar.halisahakadro.TestSupport.waitForJersey;
import static com.callatia.macvar.halisahakadro.TestSupport.withServerDown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KadroDuzenleTest {

    /** Saves a line-up for the user on the server, as the line-up screens do, and returns its id. */
    static String saveLineUp(String userId, String tip, String name, String... lines) {
        // The form is a flat list of alternating keys and values; lines appends more pairs, such
        // as kaleciBir followed by its slot string.
        List<String> form = new ArrayList<>(List.of("sorgu", "kadroOlustur", "tip", tip, "kullaniciId", userId, "kadroAdi", name));
        form.addAll(List.of(lines));
        assertEquals("Kadro kaydedildi", post("/kadro", form.toArray(new String[0])));
        List<String> ids = new ArrayList<>(server().kadrolar.keySet());
        // The newest id is taken as the last key of kadrolar, which assumes its keys iterate in
        // insertion order.
        return ids.get(ids.size() - 1);
    }

    private static <T extends Activity> T open(Class<T> editor, String id, int keeper) {
        Intent intent = new Intent().putExtra("takimId", id);
        intent.setClassName("com.callatia.macvar.halisahakadro", editor.getName());
        TestSupport.forgetFileProviderPaths();
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        // A keeper of 0 skips the wait, for editors whose load is expected to fail and so never
        // get a keeper row.
        if (keeper != 0) waitFor(() -> ((LinearLayout) activity.findViewById(keeper)).getChildCount() == 1);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void oneTeamLoadsRowsFromItsLineStringsThenEditRenameSaveReloadAndShare() {
        // The ortaBir entry "Ece-türkiye" has no number part, so it must load with an empty number
        // and be saved back as "Ece-türkiye-;". Lines not given load as empty sections, and
        // forvetBir saves as "".
        String id = saveLineUp(registerUser(), "tek", "Yildizlar", "kaleciBir", "Ali-galatasaray2.png-1",
                "defansBir", "Veli-türkiye-4;Can-arsenal3.png-5;", "ortaBir", "Ece-türkiye;");
        KadroDuzenleTek activity = open(KadroDuzenleTek.class, id, R.id.lykaleci);
        LinearLayout defence = activity.findViewById(R.id.lydefans);
        assertEquals("Yildizlar", ((TextView) activity.findViewById(R.id.tvtakim)).getText().toString());
        assertEquals(2, defence.getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lydefansiforta)).getChildCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.lyortasaha)).getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lyforvet)).getChildCount());
        View can = defence.getChildAt(1);
        assertEquals("Can", text(can, R.id.tvoyuncuismi));
        assertEquals("5", text(can, R.id.tvSirtNo));
        assertEquals("arsenal3.png", can.findViewById(R.id.ivtakim).getTag());
        // Can's slot keeps the tag arsenal3.png, and the test waits for its jersey image with 3,
        // the number in that tag.
        waitForJersey(can.findViewById(R.id.ivtakim), 3);
        assertEquals("", text(((LinearLayout) activity.findViewById(R.id.lyortasaha)).getChildAt(0), R.id.tvSirtNo));

        // Spinner position 1 with rb2 turns Veli's tag into arsenal2.png, and the number becomes
        // 6.
        fillSlot(defence.getChildAt(0), "Veli", "6", 1, R.id.rb2);
        rename(activity, R.id.tvtakim, "Şimşekler");
        clickText(activity, "Kaydet");
        // Saving is asynchronous, so the update toast is awaited before the stored record is read.
        waitFor(() -> "Kadro güncellendi".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> saved = server().kadrolar.get(id);
        // The one-team editor saves the new name with " takımı" appended.
        assertEquals("Şimşekler takımı", saved.get("kadroAdi"));
        assertEquals("Ali-galatasaray2.png-1", saved.get("kaleciBir"));
        assertEquals("Veli-arsenal2.png-6;Can-arsenal3.png-5;", saved.get("defansBir"));
        assertEquals("Ece-türkiye-;", saved.get("ortaBir"));
        assertEquals("", saved.get("forvetBir"));

        KadroDuzenleTek reloaded = open(KadroDuzenleTek.class, id, R.id.lykaleci);
        assertEquals("Şimşekler takımı", ((TextView) reloaded.findViewById(R.id.tvtakim)).getText().toString());
        assertEquals("6", text(((LinearLayout) reloaded.findViewById(R.id.lydefans)).getChildAt(0), R.id.tvSirtNo));
        waitForJersey(((LinearLayout) reloaded.findViewById(R.id.lydefans)).getChildAt(0).findViewById(R.id.ivtakim), 2);
        clickText(reloaded, "Paylaş");
        assertSharedAsPng(started(reloaded), "Şimşekler takımı");
    }

    @Test
    public void twoTeamsLoadByIdThenEditRenameSaveSharesAndReloads() {
        // The two-team name is split at "&" with its spaces kept, so the labels read "Mavi TAKIMI
        // " and " Beyaz TAKIMI".
        String id = saveLineUp(registerUser(), "cift", "Mavi TAKIMI & Beyaz TAKIMI", "kaleciBir", "Ali-galatasaray1-1",
                "kaleciIki", "Can-arsenal1.png-12", "defansBir", "Veli-türkiye-4;", "forvetIki", "Ece-türkiye-9;Efe-türkiye-7;");
        KadroDuzenleCift activity = open(KadroDuzenleCift.class, id, R.id.lykaleci2);
        assertEquals("Mavi TAKIMI ", ((TextView) activity.findViewById(R.id.tvtakim1)).getText().toString());
        assertEquals(" Beyaz TAKIMI", ((TextView) activity.findViewById(R.id.tvtakim2)).getText().toString());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.lydefans1)).getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lydefans2)).getChildCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.lyforvet2)).getChildCount());
        assertEquals("Can", text(((LinearLayout) activity.findViewById(R.id.lykaleci2)).getChildAt(0), R.id.tvoyuncuismi));
        waitForJersey(((LinearLayout) activity.findViewById(R.id.lykaleci1)).getChildAt(0).findViewById(R.id.ivtakim), 1);
        waitForJersey(((LinearLayout) activity.findViewById(R.id.lykaleci2)).getChildAt(0).findViewById(R.id.ivtakim), 1);

        fillSlot(((LinearLayout) activity.findViewById(R.id.lyforvet2)).getChildAt(1), "Efe", "11", 0, R.id.rb3);
        rename(activity, R.id.tvtakim1, "Sarı");
        clickText(activity, "Kaydet");
        waitFor(() -> started(activity) != null);
        // In the two-team editor, Kaydet alone leads to the share intent awaited above.
        assertSharedAsPng(started(activity), "Sarı TAKIMI & Beyaz TAKIMI");
        Map<String, String> saved = server().kadrolar.get(id);
        assertEquals("cift", saved.get("tip"));
        // The saved name joins "Sarı TAKIMI" and the kept " Beyaz TAKIMI" with " & ", which gives
        // two spaces before Beyaz.
        assertEquals("Sarı TAKIMI &  Beyaz TAKIMI", saved.get("kadroAdi"));
        // Spinner position 0 with rb3 gives galatasaray3.png for Efe, while Ece's entry keeps its
        // 9.
        assertEquals("Ece-türkiye-9;Efe-galatasaray3.png-11;", saved.get("forvetIki"));
        assertEquals("Can-arsenal1.png-12", saved.get("kaleciIki"));
        assertEquals("", saved.get("ortaBir"));

        KadroDuzenleCift reloaded = open(KadroDuzenleCift.class, id, R.id.lykaleci2);
        // After reloading, the first label again carries the trailing space left by the split.
        assertEquals("Sarı TAKIMI ", ((TextView) reloaded.findViewById(R.id.tvtakim1)).getText().toString());
        assertEquals("11", text(((LinearLayout) reloaded.findViewById(R.id.lyforvet2)).getChildAt(1), R.id.tvSirtNo));
        waitForJersey(((LinearLayout) reloaded.findViewById(R.id.lyforvet2)).getChildAt(1).findViewById(R.id.ivtakim), 3);
    }

    /** Opens the editor on a line-up that doesn't load: the error is told, and save and share are gone. */
    private static void assertNothingToSave(Class<? extends Activity> editor, String id) {
        // The toast count is read first, so the wait below catches a new toast rather than an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        Activity activity = open(editor, id, 0);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(activity.getString(R.string.genel_hata), ShadowToast.getTextOfLatestToast());
        // Both editor classes use the id btnkaydetcift for the save button, and it must be
        // invisible after a failed load.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnkaydetcift).getVisibility());
    }

    @Test
    public void aLineUpThatIsGoneOrCannotBeFetchedIsToldAndLeavesNothingToSave() {
        String id = saveLineUp(registerUser(), "tek", "Yildizlar", "kaleciBir", "Ali-türkiye-1");
        // Deleting the line-up makes its id unknown to the server, which is the first failure
        // case; the block below repeats both editors with the server down.
        post("/kadro", "sorgu", "kadroSil", "id", id);
        assertNothingToSave(KadroDuzenleTek.class, id);
        assertNothingToSave(KadroDuzenleCift.class, id);
        withServerDown(() -> {
            assertNothingToSave(KadroDuzenleTek.class, id);
            assertNothingToSave(KadroDuzenleCift.class, id);
        });
    }
}
