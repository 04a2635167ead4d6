/*
 * Exercises the statistics tab and the result screen. statisticsTab opens MainActivity on the
 * statistics item, and pickTeam works the team dialog's two spinners. The first three tests go
 * through the stub server to fetch a result, to drop a late reply and to file a request. result
 * starts IstatistikSonuc straight from JSON built by match, so its tallies can be traced by hand.
 */
package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.TestSupport.registerUser;
import static com.callatia.macvar.halisahakadro.TestSupport.select;
import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.started;
import static com.callatia.macvar.halisahakadro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.Adapter.IstatistikMacListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IstatistikTest {

    /** Opens a team frame's dialog, picks the country and the team at those spinner positions, then TAMAM. */
    private static void pickTeam(MainActivity main, int frame, int country, int team) {
        main.findViewById(frame).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner countries = dialog.findViewById(R.id.spUlkeIstatistik);
        Spinner teams = dialog.findViewById(R.id.spTakimIstatistik);
        // The team spinner needs an adapter before its reference is saved, and the country list
        // needs more than its first entry.
        waitFor(() -> countries.getCount() > 1 && teams.getAdapter() != null);
        Object before = teams.getAdapter();
        select(countries, country);
        // Picking a country replaces the team list; waiting for a new adapter with more than one
        // entry avoids selecting from the old one.
        waitFor(() -> teams.getAdapter() != before && teams.getAdapter().getCount() > 1);
        select(teams, team);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after TAMAM runs the posted updates that write the picked team's name into the
        // frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity statisticsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottombar)).setSelectedItemId(R.id.navigation_istatistik);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void twoPickedTeamsAreQueriedAndTheirMatchesOpenTheResult() {
        server();
        MainActivity main = statisticsTab();
        main.findViewById(R.id.btnIstatistikGetir).performClick();
        // With no team picked, the fetch button only toasts.
        assertEquals("Lütfen takım seçiniz", ShadowToast.getTextOfLatestToast());
        pickTeam(main, R.id.flIstatistikTakimBir, 1, 1);
        // Team two's label still shows the prompt, so pressing fetch again only gives a second
        // toast.
        assertEquals("Takım seçmek için tıklayınız", ((TextView) main.findViewById(R.id.tvIstatistikTakimIki)).getText().toString());
        main.findViewById(R.id.btnIstatistikGetir).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        pickTeam(main, R.id.flIstatistikTakimIki, 1, 2);
        assertEquals("Galatasaray", ((TextView) main.findViewById(R.id.tvIstatistikTakimBir)).getText().toString());
        assertEquals("Fenerbahçe", ((TextView) main.findViewById(R.id.tvIstatistikTakimIki)).getText().toString());

        main.findViewById(R.id.btnIstatistikGetir).performClick();
        // The result is fetched asynchronously, so the started intent is awaited.
        waitFor(() -> started(main) != null);
        Intent result = started(main);
        assertEquals(IstatistikSonuc.class.getName(), result.getComponent().getClassName());
        assertEquals("Galatasaray", result.getStringExtra("takimBir"));

        IstatistikSonuc screen = Robolectric.buildActivity(IstatistikSonuc.class, result).setup().get();
        // These totals are what the stub server's matches between the two picked teams are
        // expected to add up to.
        assertEquals("4", text(screen, R.id.tvToplamMacSayisi));
        assertEquals("3", text(screen, R.id.tvToplamMacLig));
        assertEquals("10", text(screen, R.id.tvToplamGolSayisi));
        assertEquals("2", text(screen, R.id.tvMacSonucuGalibiyetTakimBir));
    }

    @Test
    public void aReplyThatComesAfterLeavingTheTabIsDropped() {
        server();
        MainActivity main = statisticsTab();
        pickTeam(main, R.id.flIstatistikTakimBir, 1, 1);
        pickTeam(main, R.id.flIstatistikTakimIki, 1, 2);
        main.findViewById(R.id.btnIstatistikGetir).performClick();
        ((BottomNavigationView) main.findViewById(R.id.bottombar)).setSelectedItemId(R.id.navigation_puan);
        main.getSupportFragmentManager().executePendingTransactions();
        // Waits a full second of wall time so the reply has had time to come back; no result
        // screen may be started by it.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(started(main));
    }

    @Test
    public void noMatchOffersARequestThatIsFiledAndConfirmed() throws Exception {
        String userId = registerUser();
        int requests = server().talepler.size();
        MainActivity main = statisticsTab();
        pickTeam(main, R.id.flIstatistikTakimBir, 1, 1);
        // The stub has no matches between team one and the team at position 3, so the screen
        // offers a request dialog instead of a result.
        pickTeam(main, R.id.flIstatistikTakimIki, 1, 3);
        main.findViewById(R.id.btnIstatistikGetir).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals("TALEP ET"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server().talepler.size() > requests);
        // The filed request joins the two team names with " & " under the topic "mac istatistik".
        assertEquals(Map.of("id", userId, "konu", "mac istatistik", "talep", "Galatasaray & Beşiktaş"),
                server().talepler.get(server().talepler.size() - 1));

        // The confirmation replaces the offer dialog, so the test waits for the positive button's
        // text to become TAMAM.
        waitFor(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals("TAMAM"));
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirmation.isShowing());
        // Drains every started intent so that an IstatistikSonuc launch can't hide behind another
        // one.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity())
            assertNotEquals(IstatistikSonuc.class.getName(), next.getComponent().getClassName());
    }

    private static IstatistikSonuc result(String... matches) {
        // The sonuc extra is a JSON array made by joining match objects with commas; the names A
        // and B decide which team each score belongs to.
        Intent intent = new Intent().putExtra("sonuc", "[" + String.join(",", matches) + "]").putExtra("takimBir", "A").putExtra("takimIki", "B");
        intent.setClassName("com.callatia.macvar.halisahakadro", IstatistikSonuc.class.getName());
        return Robolectric.buildActivity(IstatistikSonuc.class, intent).setup().get();
    }

    private static String text(IstatistikSonuc screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String match(String turnuva, String home, String away, Object homeHalf, Object awayHalf, Object homeFull, Object awayFull) {
        // Every value, scores included, is written as a JSON string, so passing "" gives an empty
        // score field rather than a missing one.
        return "{\"id\":\"1\",\"ulke\":\"Deneme\",\"turnuva\":\"" + turnuva + "\",\"sezonBaslangic\":\"2023\",\"sezonBitis\":\"2024\","
                + "\"macTarih\":\"2024-01-01\",\"takimEvSahibi\":\"" + home + "\",\"takimMisafir\":\"" + away + "\","
                + "\"skorIlkYariEvSahibi\":\"" + homeHalf + "\",\"skorIlkYariMisafir\":\"" + awayHalf + "\","
                + "\"skorEvSahibi\":\"" + homeFull + "\",\"skorMisafir\":\"" + awayFull + "\"}";
    }

    @Test
    public void resultCreditsHomeAndAwayWinsAtHalfAndFullTimeToTheRightTeam() throws Exception {
        // Traced by hand: goals are 3+2+4+3+0 = 12, so the average is 12/5 = 2.40. A wins matches
        // one and two at half and full time, and B wins match three at both. Match four is level
        // at half time and goes to B at full time, and match five is 0-0. That gives each team 2
        // full-time wins and 2 losses, with 1 draw.
        IstatistikSonuc screen = result(
                match("LIG", "A", "B", 1, 0, 2, 1),
                match("KUPA", "B", "A", 0, 1, 0, 2),
                match("FIFA", "B", "A", 2, 0, 3, 1),
                match("HAZIRLIK", "A", "B", 1, 1, 1, 2),
                match("LIG", "A", "B", 0, 0, 0, 0));

        assertEquals("Deneme", text(screen, R.id.tvUlke));
        assertEquals("5", text(screen, R.id.tvToplamMacSayisi));
        assertEquals("2", text(screen, R.id.tvToplamMacLig));
        assertEquals("1", text(screen, R.id.tvToplamMacKupa));
        assertEquals("1", text(screen, R.id.tvToplamMacFifa));
        assertEquals("12", text(screen, R.id.tvToplamGolSayisi));
        assertEquals("      2.40", text(screen, R.id.tvMacBasiOrtalamaGol));
        assertEquals("2", text(screen, R.id.tvIlkYariGalibiyetTakimBir));
        assertEquals("1", text(screen, R.id.tvIlkYariGalibiyetTakimIki));
        assertEquals("2", text(screen, R.id.tvMacSonucuGalibiyetTakimBir));
        assertEquals("2", text(screen, R.id.tvMacSonucuGalibiyetTakimIki));
        assertEquals("2", text(screen, R.id.tvMaglubiyetTakimBir));
        assertEquals("2", text(screen, R.id.tvMaglubiyetTakimIki));
        assertEquals("1", text(screen, R.id.tvBeraberlik));
        // The betting percentages go by home and away, not by team. At half time the home side
        // wins matches one and three (40%), the away side wins match two (20%), and four and five
        // are drawn (40%).
        assertEquals("%40.0", text(screen, R.id.tvIlkYariIddaaBir));
        assertEquals("%20.0", text(screen, R.id.tvIlkYariIddaaIki));
        assertEquals("%40.0", text(screen, R.id.tvIlkYariIddaaSifir));
        // At full time the home side wins matches one and three (40%), and only match five is
        // drawn (20%).
        assertEquals("%40.0", text(screen, R.id.tvMacSonucuIddaaBir));
        assertEquals("%20.0", text(screen, R.id.tvMacSonucuIddaaSifir));
        // Matches one, three and four have more than 2.5 goals (3, 4 and 3), which is 60%. The
        // same three matches see both teams score, also 60%.
        assertEquals("%60.0", text(screen, R.id.tvIkiBucukUstuOlmaYuzdesi));
        assertEquals("%40.0", text(screen, R.id.tvIkiBucukAltiOlmaYuzdesi));
        assertEquals("%60.0", text(screen, R.id.tvKarsilikliGolYuzdesi));
        RecyclerView list = screen.findViewById(R.id.rcMacList);
        // All five matches are listed, including the HAZIRLIK one that none of the three
        // tournament counters above takes.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void matchesWithoutScoresAddNothingAndARecycledRowLosesItsHighlight() {
        // Match one gives 4 goals and team A's half-time and full-time wins. Match two has an
        // empty half-time score, so it adds its 2 full-time goals and a draw but no half-time
        // result. Match three is all blank and adds only to the match count, giving 4+2 = 6 goals.
        IstatistikSonuc screen = result(
                match("LIG", "A", "B", 2, 0, 3, 1),
                match("LIG", "B", "A", 1, "", 1, 1),
                match("KUPA", "A", "B", "", "", "", ""));
        assertEquals("3", text(screen, R.id.tvToplamMacSayisi));
        assertEquals("6", text(screen, R.id.tvToplamGolSayisi));
        assertEquals("1", text(screen, R.id.tvIlkYariGalibiyetTakimBir));
        assertEquals("0", text(screen, R.id.tvIlkYariGalibiyetTakimIki));
        assertEquals("1", text(screen, R.id.tvMacSonucuGalibiyetTakimBir));
        assertEquals("1", text(screen, R.id.tvBeraberlik));

        RecyclerView list = screen.findViewById(R.id.rcMacList);
        IstatistikMacListAdapter adapter = (IstatistikMacListAdapter) list.getAdapter();
        // One holder is reused across rows to check that a recycled row doesn't keep the look set
        // for an earlier row.
        IstatistikMacListAdapter.MyViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        // Row 0 is team A's win and gets white text for team one.
        assertEquals(Color.WHITE, row.tvItemTakimBir.getCurrentTextColor());
        for (int match = 1; match < 3; match++) {
            adapter.bindViewHolder(row, match);
            // Rows 1 and 2 show no win for team one, so binding them must clear the background and
            // restore black text.
            assertNull(row.tvItemTakimBir.getBackground());
            assertEquals(Color.BLACK, row.tvItemTakimBir.getCurrentTextColor());
        }
    }
}
