/*
 * Covers the two-team line-up flow. The form on the line-up tab checks both names and each side's
 * outfield counts before starting KadroSonucCift. The pitch screen builds slot rows from the count
 * extras and lets slots be filled and a team renamed. Saving stores the line-up on the stub server
 * and shares the pitch as a PNG. With the server down, saving still shares and only toasts the
 * error.
 */
package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.KadroTekTest.assertSharedAsPng;
import static com.callatia.macvar.halisahakadro.KadroTekTest.kaydet;
import static com.callatia.macvar.halisahakadro.KadroTekTest.kadroTab;
import static com.callatia.macvar.halisahakadro.KadroTekTest.type;
import static com.callatia.macvar.halisahakadro.TestSupport.fillSlot;
import static com.callatia.macvar.halisahakadro.TestSupport.registerUser;
import static com.callatia.macvar.halisahakadro.TestSupport.rename;
import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.started;
import static com.callatia.macvar.halisahakadro.TestSupport.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KadroCiftTest {

    @Test
    public void formRefusesAMissingNameAndASideOutsideFourToElevenThenOpensThePitch() {
        MainActivity main = kadroTab();
        main.findViewById(R.id.rbIkiTakim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only team one's name is typed, so the first press is refused for the missing second
        // name.
        type(main, R.id.ettakim1, "Mavi");
        type(main, R.id.etdefans1, "4");
        type(main, R.id.etdefans2, "4");
        main.findViewById(R.id.btnolustur2).performClick();
        assertEquals("Lütfen takım ismi giriniz", ShadowToast.getTextOfLatestToast());

        type(main, R.id.ettakim2, "Beyaz");
        // Side two now has 4 defenders plus 8 forwards, 12 in all, which is over the limit.
        type(main, R.id.etforvet2, "8");
        main.findViewById(R.id.btnolustur2).performClick();
        assertEquals("Takım sayısı 11'den fazla ve 5'ten az olamaz.", ShadowToast.getTextOfLatestToast());

        type(main, R.id.etforvet2, "1");
        // With one forward side two has 5 and side one 4; both pass and the pitch opens, with
        // empty fields sent as "0".
        main.findViewById(R.id.btnolustur2).performClick();
        Intent pitch = started(main);
        assertEquals(KadroSonucCift.class.getName(), pitch.getComponent().getClassName());
        assertEquals("Beyaz", pitch.getStringExtra("takim2"));
        assertEquals("0", pitch.getStringExtra("orta1"));
        assertEquals("1", pitch.getStringExtra("forvet2"));
    }

    /**
     * The extras give side one 2 defenders, 1 midfielder and 1 forward, and side two 1, 0 and 3.
     * The pitch shows one row per count plus one keeper row per side.
     */
    private static KadroSonucCift pitch() {
        Intent intent = new Intent().putExtra("takim1", "Mavi").putExtra("takim2", "Beyaz")
                .putExtra("defans1", "2").putExtra("defans2", "1").putExtra("orta1", "1").putExtra("orta2", "0")
                .putExtra("forvet1", "1").putExtra("forvet2", "3");
        intent.setClassName("com.callatia.macvar.halisahakadro", KadroSonucCift.class.getName());
        TestSupport.forgetFileProviderPaths();
        return Robolectric.buildActivity(KadroSonucCift.class, intent).setup().get();
    }

    @Test
    public void bothSidesFillRenameThenKaydetSavesAndShares() {
        String userId = registerUser();
        KadroSonucCift activity = pitch();
        LinearLayout keeper1 = activity.findViewById(R.id.lykaleci1);
        LinearLayout keeper2 = activity.findViewById(R.id.lykaleci2);
        assertEquals(1, keeper1.getChildCount());
        assertEquals(1, keeper2.getChildCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.lydefans1)).getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lyorta2)).getChildCount());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.lyforvet2)).getChildCount());

        // Spinner position 0 with no radio chosen gives the jersey tag "galatasaray1", while
        // position 1 with rb3 below gives "arsenal3.png".
        fillSlot(keeper1.getChildAt(0), "Ali", "1", 0, 0);
        assertEquals("galatasaray1", keeper1.getChildAt(0).findViewById(R.id.ivtakim).getTag());
        fillSlot(keeper2.getChildAt(0), "Can", "12", 1, R.id.rb3);

        rename(activity, R.id.tvtakim2, "Lacivert");
        assertEquals("Lacivert TAKIMI", ((TextView) activity.findViewById(R.id.tvtakim2)).getText().toString());
        assertEquals("Mavi TAKIMI", ((TextView) activity.findViewById(R.id.tvtakim1)).getText().toString());

        kaydet(activity);
        assertSharedAsPng(started(activity), "Mavi TAKIMI & Lacivert TAKIMI");

        // The saved line-up is found by the registered user's id, since the server may hold
        // line-ups from other tests.
        Map<String, String> saved = server().kadrolar.values().stream()
                .filter(k -> k.get("kullaniciId").equals(userId)).findFirst().get();
        assertEquals("cift", saved.get("tip"));
        assertEquals("Mavi TAKIMI & Lacivert TAKIMI", saved.get("kadroAdi"));
        // Filled slots are saved as name, jersey and number joined by "-".
        assertEquals("Ali-galatasaray1-1", saved.get("kaleciBir"));
        assertEquals("Can-arsenal3.png-12", saved.get("kaleciIki"));
        // Each unfilled slot is saved as "-türkiye-" followed by ";", so two defenders give two
        // entries, and side two's empty midfield is "".
        assertEquals("-türkiye-;-türkiye-;", saved.get("defansBir"));
        assertEquals("", saved.get("ortaIki"));
        assertEquals("-türkiye-;-türkiye-;-türkiye-;", saved.get("forvetIki"));
    }

    @Test
    public void kaydetWithTheServerDownIsToldAndStillShares() {
        registerUser();
        KadroSonucCift activity = pitch();
        // Only saving runs with the server down; the share intent is still started, and the toast
        // is genel_hata.
        withServerDown(() -> kaydet(activity));
        assertSharedAsPng(started(activity), "Mavi TAKIMI & Beyaz TAKIMI");
        assertEquals(activity.getString(R.string.genel_hata), ShadowToast.getTextOfLatestToast());
    }
}
