/*
 * Shows league standings in a web view, loading one of seven fixed web pages chosen by the league
 * spinner.
 */
package com.callatia.macvar.halisahakadro.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.callatia.macvar.halisahakadro.R;

public class fr_puandurumu extends Fragment {

    WebView mwebView;
    private Spinner spLeagueName;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Indexed directly by the spinner position. The spinner's entries must keep the same order and
     * count as this array, since a position of 7 or more throws.
     */
    private String[] url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = new String[7];
        url[0] = "https://www.trtspor.com.tr/puandurumu-ekle/?lig=1&renk=a&baslik=1&resimler=1&a=6";
        url[1] = "https://www.trtspor.com.tr/puandurumu-ekle/?lig=2&renk=a&baslik=1&resimler=1&a=3";
        url[2] = "https://www.trtspor.com.tr/puandurumu-ekle/?lig=24&renk=a&baslik=1&resimler=1&a=9";
        url[3] = "https://www.trtspor.com.tr/puandurumu-ekle/?lig=20&renk=a&baslik=1&resimler=1&a=6";
        url[4] = "https://www.trtspor.com.tr/puandurumu-ekle/?lig=3&renk=a&baslik=1&resimler=1&a=4";
        url[5] = "https://www.trtspor.com.tr/puandurumu-ekle/?lig=15&renk=a&baslik=1&resimler=1&a=9";
        url[6] = "https://www.trtspor.com.tr/puandurumu-ekle/?lig=5&renk=a&baslik=1&resimler=1&a=7";


        // A wait dialog is shown when the fragment is created and dismissed once the view is
        // built, before any page has loaded.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIcon(R.drawable.goal);
        progressDialog.setTitle(getString(R.string.uyari_bekleyiniz));
        progressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fr_puan_durumu, container, false);
        webView = v.findViewById(R.id.mv);
        spLeagueName = v.findViewById(R.id.spLeagueName);

        webView.getSettings().setJavaScriptEnabled(true);

        // Pages are rendered with JavaScript on, UTF-8 as the default text encoding and a default
        // font size of 12.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(12);

        progressDialog.dismiss();

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A spinner also reports its initial selection once laid out, so the first league's page
        // loads without a tap.
        spLeagueName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                webView.loadUrl(url[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
