/*
 * Loads one saved line-up from the server, using the id passed in the launching intent, and lays
 * its players out in six position rows on a pitch. From there the user can rename the line-up,
 * save it back or share the pitch as a PNG image. onCreate wires the views through Tanimlama and,
 * when online, fetches the line-up with KadroBilgileriniGetir. That method hands each row's player
 * string to Alerts.alertPlayerDuzenle, and VerileriCekveKaydet later reads the players back out of
 * the same rows and posts them. Both requests use the Volley queue that the fetch creates, and
 * each row travels as "name-tag-number" entries separated by semicolons.
 */
package com.callatia.macvar.halisahakadro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KadroDuzenleTek extends AppCompatActivity {
    /**
     * Each of the six rows is filled from one server field when the line-up loads and is read back
     * into that same field on save.
     */
    LinearLayout lydefans,lykaleci,lydefansifortasaha,lyortasaha,lyofansifortasaha,lyforvet;


    LinearLayout.LayoutParams params;
    Button btnkaydet,btnpaylas;
    RequestQueue queue;
    /**
     * This is the pitch container that getBitmapFromView draws into the shared image.
     */
    FrameLayout frameLayout;

    Alerts alerts;

    /**
     * These are the player counts per row, taken from the fetched strings; the goalkeeper row has
     * no counter and is always given a count of 1.
     */
    int idefans,idefansiforta,iorta,iofansiforta,iforvet;
    ProgressDialog progressDoalog;
    ConnectionDetector cd;

    /**
     * These strings are rebuilt from the row views on each save; takim first holds the server name
     * and is overwritten from tvtakim just before saving.
     */
    private String kaleciIsim,defansIsimler,defansifortaIsimler,ortaIsimler,ofansifortaIsimler,forvetIsimler,takim,takimId;
    /**
     * These hold the row strings exactly as the server returned them, before any user edits.
     */
    private String kaleciIsimgelen,defansIsimlergelen,defansifOrtaIsimlergelen,ortaIsimlergelen,ofansifOrtaIsimlergelen,forvetIsimlergelen;

    TextView tvtakim;
    private InterstitialAd interstitial;
    private static final String REKLAM_ID ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private AdRequest adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kadro_duzenle_tek);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        interstitial = new InterstitialAd(KadroDuzenleTek.this);
        interstitial.setAdUnitId(REKLAM_ID);
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // The listener shows the interstitial as soon as it finishes loading, so it appears over
        // the screen without a user action.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(interstitial.isLoaded())
                    interstitial.show();


            }
        });
        interstitial.loadAd(adRequest);

        // The launching intent must carry extras with "takimId"; that id is sent as "id" in both
        // the fetch and the save request.
        Bundle extras = getIntent().getExtras();
        takimId= extras.getString("takimId");
        // Tanimlama has to run before the connectivity check because it creates cd and looks up
        // the buttons hidden below.
        Tanimlama();

        if(cd.isConnected())
        {
            KadroBilgileriniGetir();


        }
        else {
            Toast.makeText(this, "Lütfen internet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
            // Offline at start means no line-up is fetched and the queue is never created, so
            // saving and sharing are hidden.
            btnkaydet.setVisibility(View.INVISIBLE);
            btnpaylas.setVisibility(View.INVISIBLE);
        }
    }

    private void Tanimlama() {

        alerts=new Alerts();
        // The connectivity check is reused by the save and share handlers at the moment they are
        // clicked.
        cd = new ConnectionDetector(this);
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Lütfen Bekleyiniz");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        btnpaylas =findViewById(R.id.btnpaylas);
        btnkaydet =findViewById(R.id.btnkaydetcift);
        tvtakim = findViewById(R.id.tvtakim);

        frameLayout=findViewById(R.id.lysahaframe);
        lydefans=findViewById(R.id.lydefans);
        lykaleci=findViewById(R.id.lykaleci);
        lydefansifortasaha=findViewById(R.id.lydefansiforta);
        lyortasaha=findViewById(R.id.lyortasaha);
        lyofansifortasaha=findViewById(R.id.lyofansiforta);
        lyforvet=findViewById(R.id.lyforvet);
        params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
    }

    private void KadroBilgileriniGetir() {
        // The save request in VerileriCekveKaydet adds to this same queue, so saving depends on
        // this fetch having run.
        queue = Volley.newRequestQueue(this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, getString(R.string.url_kadro), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAKIM",response);
                // The server signals an unknown id with this exact plain-text reply instead of
                // JSON.
                if (response.equals("Sonuç Bulunamadı"))
                {
                    KadroYuklenemedi();
                }
                else
                {
                    try {
                                // getString throws JSONException when a key is absent, so a reply
                                // missing any of these six fields falls into the catch below.
                                JSONObject j=new JSONObject(response);

                                takim=j.getString("kadroAdi");
                                tvtakim.setText(takim);

                                kaleciIsimgelen = j.getString("kaleciBir");
                                defansIsimlergelen = j.getString("defansBir");
                                defansifOrtaIsimlergelen = j.getString("defansifOrta");
                                ortaIsimlergelen = j.getString("ortaBir");
                                ofansifOrtaIsimlergelen = j.getString("ofansifOrta");
                                forvetIsimlergelen = j.getString("forvetBir");



                        // The line counts are taken only from a reply that parsed.
                        if(!defansIsimlergelen.equals("")) {
                            // split drops trailing empty strings, so the trailing semicolon
                            // written on save does not add a phantom player; for example
                            // "A-x-5;B-y-7;" gives a count of 2.
                            String[] defansSayi = defansIsimlergelen.split(";");
                            idefans=defansSayi.length;
                        }
                        else
                            idefans = 0;

                        // The same counting rule applies to each remaining row; an empty field
                        // means 0 players for that row.
                        if(!defansifOrtaIsimlergelen.equals("")) {
                            String[] defansiftaSayi = defansifOrtaIsimlergelen.split(";");
                            idefansiforta=defansiftaSayi.length;

                        }
                        else
                            idefansiforta = 0;
                        if(!ortaIsimlergelen.equals("")) {
                            String[] ortaSayilar = ortaIsimlergelen.split(";");
                            iorta=ortaSayilar.length;

                        }
                        else
                            iorta = 0;
                        if(!ofansifOrtaIsimlergelen.equals("")) {
                            String[] ofansifortaSayilar = ofansifOrtaIsimlergelen.split(";");
                            iofansiforta=ofansifortaSayilar.length;

                        }
                        else
                            iofansiforta = 0;

                        if(!forvetIsimlergelen.equals("")) {
                            String[] forvetSayi = forvetIsimlergelen.split(";");
                            iforvet=forvetSayi.length;
                        }
                        else
                            iforvet = 0;
                    } catch (JSONException e) {
                        // Any other reply, such as an error page, loads nothing either.
                        e.printStackTrace();
                        KadroYuklenemedi();
                        return;
                    }
                    // This runs only after every field parsed; the goalkeeper row gets count 1 and
                    // a last argument of 0, while the other five rows get 1.
                    alerts.alertPlayerDuzenle(lykaleci,KadroDuzenleTek.this,kaleciIsimgelen,1,0);
                    alerts.alertPlayerDuzenle(lydefans,KadroDuzenleTek.this,defansIsimlergelen,idefans,1);
                    alerts.alertPlayerDuzenle(lydefansifortasaha,KadroDuzenleTek.this,defansifOrtaIsimlergelen,idefansiforta,1);
                    alerts.alertPlayerDuzenle(lyortasaha,KadroDuzenleTek.this,ortaIsimlergelen,iorta,1);
                    alerts.alertPlayerDuzenle(lyofansifortasaha,KadroDuzenleTek.this,ofansifOrtaIsimlergelen,iofansiforta,1);
                    alerts.alertPlayerDuzenle(lyforvet,KadroDuzenleTek.this,forvetIsimlergelen,iforvet,1);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or an HTTP error status is handled the same as a missing
                // line-up.
                KadroYuklenemedi();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // The field "sorgu" tells the shared endpoint at url_kadro which action to run,
                // here fetching one line-up by id.
                Map<String, String> params = new HashMap<String, String>();

                params.put("sorgu", "kadroGetirDetay");
                params.put("id", takimId);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * A line-up that did not load leaves nothing to save or share: the error is told and both
     * buttons are hidden, as when offline.
     */
    private void KadroYuklenemedi() {
        Toast.makeText(KadroDuzenleTek.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
        btnkaydet.setVisibility(View.INVISIBLE);
        btnpaylas.setVisibility(View.INVISIBLE);
    }

    /**
     * Sharing only needs the rendered pitch, but it is still gated on connectivity, and the same
     * warning is shown as for saving.
     */
    public void KadroPaylasTek(View view)
    {
        if(cd.isConnected())
        {
            OnClickShare(view);
        }
        else
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setIcon(R.drawable.goal);
            alertDialogBuilder.setTitle("Uyarı");
            alertDialogBuilder.setMessage("İnternet bağlantınız olmadan kadroyu paylaşamaz ya da kaydedemezsiniz.Lütfen internet bağlantınızı açarak işleme devam ediniz");
            alertDialogBuilder.setPositiveButton("TAMAM",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    @SuppressLint("SetWorldReadable")
    private void OnClickShare(View view) {
        // The pitch is captured at its current on-screen size, so any edits made since loading
        // appear in the image.
        Bitmap bitmap = getBitmapFromView(frameLayout);

        try {
            // A fixed name in the external cache directory means each share overwrites the
            // previous image.
            File file = new File(getExternalCacheDir(), "hakisahakadro.png");
            FileOutputStream fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();

            file.setReadable(true, false);

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FileProvider turns the file into a content URI; the authority string must match the
            // provider declared for the app, or getUriForFile throws.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    KadroDuzenleTek.this,
                    "com.callatia.macvar.halisahakadro.provider", file));
            intent.setType("image/png");
            // The chooser title is the team name currently shown, trimmed.
            startActivity(Intent.createChooser(intent, tvtakim.getText().toString().trim()));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.genel_hata, Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap getBitmapFromView(View view) {
        // createBitmap throws when the width or height is 0, as for a view not yet laid out;
        // OnClickShare's catch then handles it.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The background is painted first so the PNG has no transparent areas, with white as the
        // fallback when the view has no background.
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    public void TakimIsmiDegistir(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_takim_ismi, null);
        final EditText etTakimIsmi = dialogView.findViewById(R.id.etDialogTakimIsmi);
        builder.setView(dialogView)
                .setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed, so empty or blank input shows just " takımı".
                        String s=etTakimIsmi.getText().toString().trim();
                        // The suffix is added to whatever is typed; the label is read back on the
                        // next save, so a renamed line-up is stored with the suffix included.
                        tvtakim.setText(s + " takımı");

                    }
                })
                .setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();

    }
    public void KadroKaydetTek(View view)
    {
        // Only the save path is gated here; the request itself still uses the queue created by the
        // initial fetch.
        if(cd.isConnected())
            VerileriCekveKaydet(view);
        else
        {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setIcon(R.drawable.goal);
            alertDialogBuilder.setTitle("Uyarı");
            alertDialogBuilder.setMessage("İnternet bağlantınız olmadan kadroyu paylaşamaz ya da kaydedemezsiniz.Lütfen internet bağlantınızı açarak işleme devam ediniz");
            alertDialogBuilder.setPositiveButton("TAMAM",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    private void VerileriCekveKaydet(View view) {
        // All six strings are reset first because the row helper appends to what it is given, and
        // a second save would otherwise repeat the first one's players.
        kaleciIsim="";
        defansIsimler="";
        defansifortaIsimler="";
        ortaIsimler="";
        ofansifortaIsimler="";
        forvetIsimler="";

        // The name is read from the label, so any rename done through TakimIsmiDegistir is what
        // the server stores.
        takim=tvtakim.getText().toString();

        // The goalkeeper row must already hold a child; if it is empty, getChildAt returns null
        // and the lookup below throws.
        View oyuncu = lykaleci.getChildAt(0);
        TextView isim = oyuncu.findViewById(R.id.tvoyuncuismi);
        TextView sirtno = oyuncu.findViewById(R.id.tvSirtNo);
        ImageView bayrak = oyuncu.findViewById(R.id.ivtakim);
        // The goalkeeper entry is trimmed and ends without a semicolon, unlike the other rows,
        // whose entries are not trimmed and each end with ";".
        kaleciIsim+=isim.getText().toString().trim();
        kaleciIsim+="-";
        // Every player view must carry a non-null tag on its image, because its text is written as
        // the middle part of the entry.
        kaleciIsim+=bayrak.getTag().toString().trim();
        kaleciIsim+="-";
        kaleciIsim+=sirtno.getText().toString().trim();

        // A row with no children keeps the empty string, which the fetch later reads back as a
        // count of 0.
        if(lydefans.getChildCount() > 0)
        defansIsimler=oyunculariAl(lydefans,defansIsimler);

        if(lydefansifortasaha.getChildCount() > 0)
        defansifortaIsimler=oyunculariAl(lydefansifortasaha,defansifortaIsimler);

        if(lyortasaha.getChildCount() > 0)
        ortaIsimler=oyunculariAl(lyortasaha,ortaIsimler);

        if(lyofansifortasaha.getChildCount() > 0)
        ofansifortaIsimler=oyunculariAl(lyofansifortasaha,ofansifortaIsimler);

        if(lyforvet.getChildCount() > 0)
        forvetIsimler=oyunculariAl(lyforvet,forvetIsimler);

        Log.d("KALECI",kaleciIsim);
        Log.d("DEFANS",defansIsimler);
        Log.d("DO",defansifortaIsimler);
        Log.d("ORTA",ortaIsimler);
        Log.d("OF",ofansifortaIsimler);
        Log.d("forvet", forvetIsimler);


        StringRequest stringRequest=new StringRequest(Request.Method.POST, getString(R.string.url_kadro), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success is recognised only by this exact reply; "Guncelleme basarisiz" and any
                // other text both show the general error.
                if(response.equals("Kadro guncellendi")) {
                    Toast.makeText(KadroDuzenleTek.this, "Kadro güncellendi", Toast.LENGTH_SHORT).show();
                }
                else if(response.equals("Guncelleme basarisiz")) {
                    Toast.makeText(KadroDuzenleTek.this, R.string.genel_hata, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(KadroDuzenleTek.this, R.string.genel_hata, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(KadroDuzenleTek.this, R.string.genel_hata, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                // The same endpoint is used for saving, with "kadroGuncelle" selecting the update
                // and "tip" sent as "tek".
                params.put("sorgu", "kadroGuncelle");
                params.put("id", takimId);
                params.put("tip", "tek");
                params.put("kadroAdi", takim);
                params.put("kaleciBir", kaleciIsim);
                params.put("defansBir", defansIsimler);
                params.put("defansifOrta", defansifortaIsimler);
                params.put("ortaBir", ortaIsimler);
                params.put("ofansifOrta", ofansifortaIsimler);
                params.put("forvetBir", forvetIsimler);

                return params;
            }
        };
        // The save is sent on the queue created during the fetch in onCreate.
        queue.add(stringRequest);

    }



    /**
     * Appends one "name-tag-number;" entry per child to str, in child order. For example, children
     * (A, x, 5) and (B, y, 7) added to "" give "A-x-5;B-y-7;".
     */
    private String oyunculariAl(LinearLayout linearLayout, String str) {

            // Each child is expected to contain the name, shirt number and flag views; a child
            // missing any of them throws on the text or tag read.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View oyuncu = linearLayout.getChildAt(i);
                TextView isim = oyuncu.findViewById(R.id.tvoyuncuismi);
                TextView sirtno = oyuncu.findViewById(R.id.tvSirtNo);
                ImageView bayrak = oyuncu.findViewById(R.id.ivtakim);
                str += isim.getText().toString();
                str += "-";
                str += bayrak.getTag().toString();
                str += "-";
                str += sirtno.getText().toString();
                str += ";";
            }

            return str;
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity without calling super or finish, so this screen stays in the
        // back stack underneath it.
        Intent i=new Intent(KadroDuzenleTek.this,MainActivity.class);
        startActivity(i);
    }



}
