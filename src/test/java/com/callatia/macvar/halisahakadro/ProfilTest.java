/*
 * Checks the profile tab. Stored preferences fill the name, team, number and jersey views, and the
 * user's saved line-ups, seeded on the fake server through KadroDuzenleTest.saveLineUp, are listed
 * in a RecyclerView. A tap opens the editor that matches the line-up's tip, passing its id. A left
 * swipe, driven by calling RecyclerKadroTouchHelper.onSwiped by hand, deletes the record on the
 * server and removes its row. Loading and deleting finish asynchronously, so the tests poll with
 * waitFor.
 */
package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.KadroDuzenleTest.saveLineUp;
import static com.callatia.macvar.halisahakadro.TestSupport.registerUser;
import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.waitFor;
import static com.callatia.macvar.halisahakadro.TestSupport.waitForJersey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.Adapter.KadroListAdapter;
import com.callatia.macvar.halisahakadro.Fragment.fr_profil;
import com.callatia.macvar.halisahakadro.Helper.RecyclerKadroTouchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static MainActivity profileTab() {
        // Does not call server() itself; each test calls registerUser or saveLineUp before opening
        // the tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottombar)).setSelectedItemId(R.id.navigation_profil);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void profileShowsStoredValuesAndSavedLineUpsThatOpenTheirEditorOrSwipeAway() {
        String userId = registerUser();
        // saveLineUp takes the user id, the tip, the line-up name and then slot field and value
        // pairs, and returns the record id used later as takimId.
        String one = saveLineUp(userId, "tek", "Yildizlar", "kaleciBir", "Ali-türkiye-1");
        String two = saveLineUp(userId, "cift", "Mavi TAKIMI & Beyaz TAKIMI", "kaleciBir", "Ali-türkiye-1", "kaleciIki", "Can-türkiye-1");
        // Sets kadroTarih on the first record only, to check that the list shows just the part
        // before the space.
        server().kadrolar.get(one).put("kadroTarih", "2024-05-01 20:30:00");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE).edit().putString("kullanici_ad", "Ayşe")
                .putString("kullanici_soyad", "Kaya").putString("kullanici_takim", "galatasaray").putString("kullanici_sirtNo", "10")
                .putString("kullanici_formaUrl", app.getString(R.string.url_forma_container) + "galatasaray2.png").apply();

        MainActivity main = profileTab();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The line-ups are fetched after the tab opens, so this waits until both rows are laid
        // out.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Ayşe Kaya", text(main, R.id.tvProfilIsim));
        assertEquals("galatasaray", text(main, R.id.tvProfilFavoriTakim));
        assertEquals("10", text(main, R.id.tvSirtNoProfil));
        waitForJersey(main.findViewById(R.id.ivProfilForma), 2);

        KadroListAdapter.MyViewHolder first = (KadroListAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(0);
        KadroListAdapter.MyViewHolder second = (KadroListAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(1);
        // A tek line-up is shown with " TAKIMI" appended, while the cift name is shown exactly as
        // stored.
        assertEquals("Yildizlar TAKIMI", first.takimName.getText().toString());
        assertEquals("2024-05-01", first.date.getText().toString());
        assertEquals("Mavi TAKIMI & Beyaz TAKIMI", second.takimName.getText().toString());

        // The foreground view takes the click. getNextStartedActivity removes each intent it
        // returns, so the second check sees only the second tap.
        first.viewForeground.performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(KadroDuzenleTek.class.getName(), editor.getComponent().getClassName());
        assertEquals(one, editor.getStringExtra("takimId"));
        second.viewForeground.performClick();
        editor = shadowOf(main).getNextStartedActivity();
        assertEquals(KadroDuzenleCift.class.getName(), editor.getComponent().getClassName());
        assertEquals(two, editor.getStringExtra("takimId"));

        fr_profil profil = (fr_profil) main.getSupportFragmentManager().findFragmentById(R.id.mainframe);
        // onSwiped is called directly on a hand-built helper rather than through a drag gesture,
        // passing the fragment that owns the list.
        new RecyclerKadroTouchHelper(0, ItemTouchHelper.LEFT, profil).onSwiped(first, ItemTouchHelper.LEFT);
        waitFor(() -> !server().kadrolar.containsKey(one));
        assertEquals(main.getString(R.string.uyari_kadro_sil), ShadowToast.getTextOfLatestToast());
        // The row is removed on the main thread once the delete is done, so the looper is idled
        // before the count is checked. Only the swiped record is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(server().kadrolar.get(two) == null);
    }

    @Test
    public void aDeleteReplyThatComesAfterLeavingTheProfileIsDropped() {
        String one = saveLineUp(registerUser(), "tek", "Yildizlar", "kaleciBir", "Ali-türkiye-1");
        MainActivity main = profileTab();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        fr_profil profil = (fr_profil) main.getSupportFragmentManager().findFragmentById(R.id.mainframe);
        new RecyclerKadroTouchHelper(0, ItemTouchHelper.LEFT, profil).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ((BottomNavigationView) main.findViewById(R.id.bottombar)).setSelectedItemId(R.id.navigation_puan);
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> !server().kadrolar.containsKey(one));
        // After the server has deleted the record, another 500 ms lets any late reply arrive. No
        // toast may appear, since the profile screen is gone.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
