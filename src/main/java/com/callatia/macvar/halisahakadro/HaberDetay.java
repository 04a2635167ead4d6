/*
 * Shows one news item: the title and image arrive as intent extras, and the article body is
 * scraped from the "link" page with Jsoup on a background thread. Each section element under a
 * div.row is serialized, the substring "href" is removed, and the result is loaded into the
 * WebView on the UI thread. A button opens the same link in an outside app. The final local link
 * is shared by the fetching thread and the click listener.
 */
package com.callatia.macvar.halisahakadro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HaberDetay extends AppCompatActivity {

    private WebView webView;
    private ImageView ivDetailsImage;
    private TextView tvDetailsTitle;
    private Button btnGoToUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haber_detay);
        // Locking to portrait means a rotation does not recreate the activity, so the page is not
        // fetched again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final String link = getIntent().getStringExtra("link");
        Log.d("LINK", link);
        String image = getIntent().getStringExtra("image");
        String title = getIntent().getStringExtra("title");
        webView = findViewById(R.id.webview);
        ivDetailsImage = findViewById(R.id.ivDetailsImage);
        tvDetailsTitle = findViewById(R.id.tvDetailsTitle);
        btnGoToUrl = findViewById(R.id.btnGoToUrl);
        tvDetailsTitle.setText(title.replace("#",""));
        Picasso.with(this).load(image).into(ivDetailsImage);
        final WebSettings webSettings;

        // A plain WebViewClient keeps any navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);

        // The page is fetched off the main thread, so a slow site doesn't freeze the screen, and
        // shown when it has come.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document document = Jsoup.connect(link).get();
                    // This matches every section that sits anywhere inside a div with class "row",
                    // and toString joins their outer HTML into one string.
                    Elements sections = document.select("div.row section");
                    // Every occurrence of "href" is removed, in text as well as in tags, so the
                    // anchors keep no href attribute to navigate by.
                    final String newsPage=sections.toString().replace("href","");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike loadData, this takes the markup as it is: "#" and "%" need
                            // no escaping.
                            webView.loadDataWithBaseURL(null, newsPage, "text/html; charset=utf-8", "UTF-8", null);
                        }
                    });

                } catch (IOException e) {
                    // On a failed fetch only the stack trace is printed, so the WebView stays
                    // empty while the title and image still show.
                    e.printStackTrace();
                }
            }
        }).start();

        btnGoToUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the page URI lets the system choose which installed app opens
                // it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
            }
        });
    }
}
