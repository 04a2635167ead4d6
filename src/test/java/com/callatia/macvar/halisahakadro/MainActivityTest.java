package com.callatia.macvar.halisahakadro;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.callatia.macvar.halisahakadro.Fragment.fr_anasayfa;
import com.callatia.macvar.halisahakadro.Fragment.fr_kadrokur;
import com.callatia.macvar.halisahakadro.Fragment.fr_mac_istatistik;
import com.callatia.macvar.halisahakadro.Fragment.fr_profil;
import com.callatia.macvar.halisahakadro.Fragment.fr_puandurumu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bottomBarSwapsTheFiveTabsIntoMainframe() {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView bar = activity.findViewById(R.id.bottombar);
        int[] items = {R.id.navigation_puan, R.id.navigation_kadro, R.id.navigation_istatistik, R.id.navigation_profil, R.id.navigation_anasayfa};
        Class<?>[] fragments = {fr_puandurumu.class, fr_kadrokur.class, fr_mac_istatistik.class, fr_profil.class, fr_anasayfa.class};
        for (int i = 0; i < items.length; i++) {
            bar.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.mainframe);
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown));
        }
    }
}
