/*
 * Checks the news feed on the main screen and the article detail screen against the stub server.
 * loadedFeed waits for the three feed rows, and refresh fires the pull-to-refresh listener
 * directly. A new adapter instance after a refresh is the sign that the reload has finished.
 * Reflection swaps the feed fragment's address to a missing path or to a throwaway local HTTP
 * server. Offline mode is forced through the shadowed ConnectivityManager, and the detail tests
 * check the rendered page, the image and the outgoing link intent.
 */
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

import com.callatia.macvar.halisahakadro.Fragment.fr_anasayfa;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HaberTest {

    private static ListView loadedFeed(MainActivity main) {
        ListView list = main.findViewById(R.id.listView);
        // Three rows is the item count of the stub's feed; waiting on the child rows as well as
        // the adapter ensures getChildAt has laid-out rows to return.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return list;
    }

    /** Pulls the feed to refresh, as a user does. */
    private static void refresh(MainActivity main) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it and
        // calling onRefresh reproduces the pull without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.Refresh))).onRefresh();
    }

    @Test
    public void feedIsListedWithTitleSourceAndImageAndPullToRefreshReloadsIt() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loadedFeed(main);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.internetUyariContainer).getVisibility());
        View row = list.getChildAt(1);
        // The list row shows the title with a leading "#", while the detail screen later shows it
        // without one.
        assertEquals("#Transfer Yeni kaleci imzayı attı", ((TextView) row.findViewById(R.id.tvbaslik)).getText().toString());
        assertEquals("Kaynak: FOTOMAÇ", ((TextView) row.findViewById(R.id.tvkaynak)).getText().toString());
        // The image loads asynchronously, so its drawable is awaited rather than asserted at once.
        waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.ivfoto)).getDrawable() != null);

        ListAdapter before = list.getAdapter();
        refresh(main);
        // Comparing against the previous adapter instance detects that the refresh has replaced
        // the list's data.
        waitFor(() -> list.getAdapter() != before);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aFeedThatFailsIsToldAndItemsMissingAPartAreSkipped() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loadedFeed(main);
        Field address = fr_anasayfa.class.getDeclaredField("address");
        address.setAccessible(true);
        Object feed = main.getSupportFragmentManager().findFragmentById(R.id.mainframe);
        // Pointing the fragment at a path the stub doesn't serve makes the load fail, which must
        // raise the internet_hata toast.
        address.set(feed, StubServer.ADRES + "/haber/yok.xml");
        refresh(main);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.internet_hata), ShadowToast.getTextOfLatestToast());

        // A feed with a whole item, one with an empty title and one with no link.
        String item = "<item><title>%s</title>%s<description><![CDATA[<img src=\"" + StubServer.ADRES
                + "/haber/1.png\" alt=\"x\" />Özet]]></description></item>";
        // The feed is encoded as UTF-8, and the length sent in the headers is this byte count,
        // which exceeds the character count for text such as "Özet".
        byte[] rss = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + String.format(item, "Derbi", "<link>" + StubServer.ADRES + "/haber/1.html</link>")
                + String.format(item, "", "<link>" + StubServer.ADRES + "/haber/2.html</link>")
                + String.format(item, "Transfer", "") + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port on the loopback address; it is read back
        // through getAddress() when the address is set.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same feed bytes, so the "/rss.xml" name in the address is never
        // checked.
        site.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, rss.length);
            exchange.getResponseBody().write(rss);
            exchange.close();
        });
        site.start();
        try {
            address.set(feed, "http://127.0.0.1:" + site.getAddress().getPort() + "/rss.xml");
            ListAdapter before = list.getAdapter();
            refresh(main);
            waitFor(() -> list.getAdapter() != before);
            // Only the whole item survives: the one with an empty title and the one with no link
            // are skipped.
            assertEquals(1, list.getAdapter().getCount());
            // The toast count stays at 1, so skipping the incomplete items raises no second error
            // toast.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            site.stop(0);
        }
    }

    @Test
    public void offlineShowsTheWarningInsteadOfTheFeed() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector.isConnected returns false, since it needs a
        // non-null NetworkInfo.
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
        // Row 1 is the second feed item, so its image extra is expected at /haber/2.png.
        assertEquals(StubServer.ADRES + "/haber/2.png", intent.getStringExtra("image"));

        HaberDetay detail = Robolectric.buildActivity(HaberDetay.class, intent).setup().get();
        assertEquals("Transfer Yeni kaleci imzayı attı", ((TextView) detail.findViewById(R.id.tvDetailsTitle)).getText().toString());
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webview));
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        String page = web.getLastLoadDataWithBaseURL().data;
        // The page is passed as the failure message so the whole loaded HTML is shown; it must
        // start with a section element and carry no links.
        assertTrue(page, page.startsWith("<section>") && page.contains("üç yıllık sözleşme"));
        assertFalse(page, page.contains("href"));
        waitFor(() -> ((ImageView) detail.findViewById(R.id.ivDetailsImage)).getDrawable() != null);

        detail.findViewById(R.id.btnGoToUrl).performClick();
        Intent view = started(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(StubServer.ADRES + "/haber/2.html", view.getDataString());
    }

    @Test
    public void aSlowArticleSiteDoesNotHoldTheScreen() throws Exception {
        // The socket is bound but never accepted from, so a request to it gets no reply;
        // try-with-resources closes it after the test.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Intent intent = new Intent().putExtra("link", "http://127.0.0.1:" + silent.getLocalPort() + "/haber.html")
                    .putExtra("image", StubServer.ADRES + "/haber/1.png").putExtra("title", "Derbi");
            intent.setClassName("com.callatia.macvar.halisahakadro", HaberDetay.class.getName());
            long start = System.currentTimeMillis();
            HaberDetay detail = Robolectric.buildActivity(HaberDetay.class, intent).setup().get();
            // Setup must return within five seconds even though the article fetch never answers,
            // and the title from the intent extra must already be shown.
            assertTrue(System.currentTimeMillis() - start < 5000);
            assertEquals("Derbi", ((TextView) detail.findViewById(R.id.tvDetailsTitle)).getText().toString());
        }
    }
}
