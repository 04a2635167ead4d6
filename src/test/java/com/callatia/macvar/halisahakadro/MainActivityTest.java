/*
 * Checks MainActivity's own wiring: bottom-bar tab switching into mainframe, the exit confirmation
 * on back, the league spinner driving the standings WebView, and the Ayarlar dialog with its
 * missing-name warning. main starts the fake server before building the activity and idles the
 * main looper so fragment work begun at setup has run. The test that needs a different stored
 * state writes preferences and then builds a second activity.
 */
package com.callatia.macvar.halisahakadro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.Fragment.fr_anasayfa;
import com.callatia.macvar.halisahakadro.Fragment.fr_kadrokur;
import com.callatia.macvar.halisahakadro.Fragment.fr_mac_istatistik;
import com.callatia.macvar.halisahakadro.Fragment.fr_profil;
import com.callatia.macvar.halisahakadro.Fragment.fr_puandurumu;
import com.callatia.macvar.halisahakadro.user.ProfilDuzenle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity main() {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void bottomBarSwapsTheFiveTabsIntoMainframe() {
        MainActivity activity = main();
        BottomNavigationView bar = activity.findViewById(R.id.bottombar);
        // items and fragments are parallel arrays: selecting items[i] must put an instance of
        // fragments[i] into mainframe. The sequence ends on anasayfa, so returning to that tab is
        // checked too.
        int[] items = {R.id.navigation_puan, R.id.navigation_kadro, R.id.navigation_istatistik, R.id.navigation_profil, R.id.navigation_anasayfa};
        Class<?>[] fragments = {fr_puandurumu.class, fr_kadrokur.class, fr_mac_istatistik.class, fr_profil.class, fr_anasayfa.class};
        for (int i = 0; i < items.length; i++) {
            bar.setSelectedItemId(items[i]);
            // Fragment swaps are committed on the main looper, so each selection is idled before
            // the check.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.mainframe);
            // The simple class name is the failure message, naming the tab that failed.
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown));
        }
    }

    @Test
    public void backAsksBeforeLeavingToTheHomeScreen() {
        MainActivity activity = main();
        // Back does not leave straight away. It shows an "Emin misiniz?" dialog, and only that
        // dialog's positive button starts the home-screen intent.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Emin misiniz?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void standingsLoadTheChosenLeaguesPage() {
        MainActivity activity = main();
        ((BottomNavigationView) activity.findViewById(R.id.bottombar)).setSelectedItemId(R.id.navigation_puan);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner leagues = activity.findViewById(R.id.spLeagueName);
        WebView page = activity.findViewById(R.id.mv);
        // The spinner holds seven leagues. The first loads the page with lig=1 and position 6 with
        // lig=5, so the lig value is not the position plus one.
        assertEquals(7, leagues.getCount());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("?lig=1&"));
        TestSupport.select(leagues, 6);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("?lig=5&"));
    }

    @Test
    public void settingsOpenProfileEditContactAndAboutWithTheWarningWhileNoNameIsStored() {
        MainActivity activity = main();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivUyari).getVisibility());
        TestSupport.clickText(activity, "Ayarlar");
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ivUyariDiyalog).getVisibility());
        // Each settings entry starts its own screen. getNextStartedActivity removes the intent it
        // returns, so each check sees only the start caused by its own click.
        settings.findViewById(R.id.tvProfilDuzenle).performClick();
        assertEquals(ProfilDuzenle.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tvBizeUlasin).performClick();
        assertEquals(BizeUlasin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tvHakkimizda).performClick();
        // About opens a second dialog, separate from the settings one.
        assertTrue(ShadowDialog.getLatestDialog() != settings && ShadowDialog.getLatestDialog().isShowing());

        // Once a name is stored, a newly built activity hides the warning as INVISIBLE (space
        // kept), both on the screen and in the settings dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE)
                .edit().putString("kullanici_ad", "Ayşe").apply();
        MainActivity named = main();
        assertEquals(View.INVISIBLE, named.findViewById(R.id.ivUyari).getVisibility());
        TestSupport.clickText(named, "Ayarlar");
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ivUyariDiyalog).getVisibility());
    }
}
