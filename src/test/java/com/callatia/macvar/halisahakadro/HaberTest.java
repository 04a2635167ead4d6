package com.callatia.macvar.halisahakadro;

import static com.callatia.macvar.halisahakadro.TestSupport.server;
import static com.callatia.macvar.halisahakadro.TestSupport.started;
import static com.callatia.macvar.halisahakadro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HaberTest {

    private static ListView loadedFeed(MainActivity main) {
        ListView list = main.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return list;
    }

    @Test
    public void feedIsListedWithTitleSourceAndImageAndPullToRefreshReloadsIt() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loadedFeed(main);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.internetUyariContainer).getVisibility());
        View row = list.getChildAt(1);
        assertEquals("#Transfer Yeni kaleci imzayı attı", ((TextView) row.findViewById(R.id.tvbaslik)).getText().toString());
        assertEquals("Kaynak: FOTOMAÇ", ((TextView) row.findViewById(R.id.tvkaynak)).getText().toString());
        waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.ivfoto)).getDrawable() != null);

        ListAdapter before = list.getAdapter();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.Refresh))).onRefresh();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void offlineShowsTheWarningInsteadOfTheFeed() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.internetUyariContainer).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void itemOpensDetailWithTitleImageSectionsAndALinkButton() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedFeed(main).getChildAt(1).performClick();
        Intent intent = started(main);
        assertEquals(HaberDetay.class.getName(), intent.getComponent().getClassName());
        assertEquals(StubServer.ADRES + "/haber/2.png", intent.getStringExtra("image"));

        HaberDetay detail = Robolectric.buildActivity(HaberDetay.class, intent).setup().get();
        assertEquals("Transfer Yeni kaleci imzayı attı", ((TextView) detail.findViewById(R.id.tvDetailsTitle)).getText().toString());
        String page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(page, page.startsWith("<section>") && page.contains("üç yıllık sözleşme"));
        assertFalse(page, page.contains("href"));
        waitFor(() -> ((ImageView) detail.findViewById(R.id.ivDetailsImage)).getDrawable() != null);

        detail.findViewById(R.id.btnGoToUrl).performClick();
        Intent view = started(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(StubServer.ADRES + "/haber/2.html", view.getDataString());
    }
}
