/*
 * Shows one team's lineup on a pitch, lets the user save it to a server, and shares a picture of
 * it. The launching intent supplies a team name and a player count per position. VerileriAl hands
 * each count to Alerts.alertPlayer along with that position's row. KadroPaylasTek checks the
 * connection and asks whether to save. Saving reads every row's player views into joined strings
 * and posts them with Volley, and every outcome then goes to OnClickShare, which renders the pitch
 * frame to an image. The joined strings are fields shared with the request's getParams, so they
 * are filled before the request is queued.
 */
package com.callatia.macvar.halisahakadro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KadroSonucTek extends AppCompatActivity {


    /**
     * Per-position counts from the intent extras. The goalkeeper row has no count here because it
     * is always requested with a count of 1.
     */
    int idefansiforta,iorta,iofansiforta,iforvet,idefans;
    ProgressDialog progressDoalog;
    TextView tvtakim;
    private String takim;
    ConnectionDetector cd;
    LinearLayout lydefans,lykaleci,lydefansifortasaha,lyortasaha,lyofansifortasaha,lyforvet;
    private Alerts alerts;
    private RequestQueue queue;
    private String kullaniciId;
    private List<String> list;
    /**
     * Joined "name-tag-number" strings, one per position. They are reset to "" on every save and
     * read later by getParams when Volley builds the request body.
     */
    private String defansIsimler,defansifOrtaIsimler,ortaIsimler,ofansifOrtaIsimler,forvetIsimler,kaleciIsim;
    FrameLayout frameLayout;
    private static final String REKLAM_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private InterstitialAd interstitial;

    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kadro_sonuc_tek);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        alerts=new Alerts();

        queue= Volley.newRequestQueue(this);

        SharedPreferences sp=getSharedPreferences("kullaniciBilgileri",MODE_PRIVATE);
        // Falls back to "" when no user id is stored, and that empty value is then posted as
        // kullaniciId.
        kullaniciId=sp.getString("kullanici_id","");

        list=new ArrayList<>();
        cd=new ConnectionDetector(this);
        progressDoalog=new ProgressDialog(this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Lütfen Bekleyiniz");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        tvtakim=findViewById(R.id.tvtakim);
        frameLayout=findViewById(R.id.lysahaframe);
        lydefans=findViewById(R.id.lydefans);
        lykaleci=findViewById(R.id.lykaleci);
        lydefansifortasaha=findViewById(R.id.lydefansiforta);
        lyortasaha=findViewById(R.id.lyortasaha);
        lyofansifortasaha=findViewById(R.id.lyofansiforta);
        lyforvet=findViewById(R.id.lyforvet);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(REKLAM_ID);

        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // The listener shows the interstitial as soon as a load finishes, so the ad appears over
        // the lineup without any user action.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });

        interstitial.loadAd(adRequest);


        // Must run after the findViewById calls above, because it fills those row layouts and sets
        // tvtakim.
        VerileriAl();
    }//end oncreate

    private void VerileriAl() {

        // The extras must hold "takim" and all five count keys. With no extras, bundle is null and
        // the next line throws NullPointerException. A missing count key also throws, at toString,
        // and a non-numeric value throws NumberFormatException.
        Bundle bundle=getIntent().getExtras();
        takim=bundle.getString("takim");
        tvtakim.setText(takim+"  takımı");
        // Going through toString accepts a count stored either as an int or as a numeric String:
        // int 4 or "4" both become 4.
        idefans=Integer.valueOf(bundle.get("defans").toString());
        idefansiforta=Integer.valueOf(bundle.get("defansiforta").toString());
        iorta=Integer.valueOf(bundle.get("orta").toString());
        iofansiforta=Integer.valueOf(bundle.get("ofansiforta").toString());
        iforvet=Integer.valueOf(bundle.get("forvet").toString());

        // VerileriCekveKaydet later reads child 0 of this row as the goalkeeper.
        alerts.alertPlayer(lykaleci,this,1);

        // Zero or negative counts skip the call, and the row then contributes "" when saving.
        if(idefans>0){
            alerts.alertPlayer(lydefans,this,idefans);
        }
        if(idefansiforta>0){
            alerts.alertPlayer(lydefansifortasaha,this,idefansiforta);
        }

        if(iorta>0){
            alerts.alertPlayer(lyortasaha,this,iorta);
        }

        if(iofansiforta>0){
            alerts.alertPlayer(lyofansifortasaha,this,iofansiforta);
        }

        if(iforvet>0){
            alerts.alertPlayer(lyforvet,this,iforvet);
        }

    }

    /**
     * With a connection, the dialog cannot be dismissed by tapping outside, so the user must pick.
     * KAYDET saves and then shares, while HAYIR only shares. Without a connection, only a notice
     * is shown, and nothing is saved or shared.
     */
    public void KadroPaylasTek(final View v) {
        if (cd.isConnected()) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(R.drawable.goal);
            alert.setCancelable(false);
            alert.setTitle("Uyarı");
            alert.setMessage("Kadronuzu kaydetmek ister misiniz?");
            alert.setPositiveButton("KAYDET", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VerileriCekveKaydet(v);
                }
            }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnClickShare(v);
                }
            });


            AlertDialog dialog = alert.create();
            dialog.show();


        } else {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(R.drawable.goal);
            alert.setTitle("Uyarı");
            alert.setMessage("İnternet bağlantınız olmadan kadroyu paylaşamaz ya da kaydedemezsiniz." +
                    "Lütfen internet bağlantınızı açarak işleme devam ediniz");
            alert.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    dialog.cancel();
                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();

        }
        }

    /**
     * Renders the pitch frame to a PNG in the external cache and opens a share chooser titled with
     * the current team label. The same file name is reused, so each share overwrites the previous
     * image. Any failure, including a missing cache directory, is told as the general error.
     */
    private void OnClickShare(View v) {
        // The frame must already be laid out: a zero width or height makes Bitmap.createBitmap
        // throw, and this call sits outside the try block.
        Bitmap bitmap= getBitmapFromView(frameLayout);
        try {
            File file = new File(this.getExternalCacheDir(), "hakisahakadro.png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Makes the file world-readable. The share itself goes through the content URI below.
            file.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared for a path covering the external
            // cache. Otherwise getUriForFile throws IllegalArgumentException, and the catch below
            // reports the general error.
            Uri photoURI = FileProvider.getUriForFile(this, "com.callatia.macvar.halisahakadro.provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            intent.setType("image/png");
            // The chooser title comes from the label as currently shown, so it includes any rename
            // made through TakimIsmiDegistir.
            startActivity(Intent.createChooser(intent, tvtakim.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(KadroSonucTek.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a bitmap sized to the view with the background painted first. A view without a
     * background gets white, so the PNG has no transparent areas.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Builds the payload strings and posts them. The goalkeeper string is "name-tag-number" with
     * each part trimmed and no trailing ";". The other rows come from oyunculariAl, untrimmed and
     * ending in ";".
     */
    private void VerileriCekveKaydet(final View v) {
        kaleciIsim="";
        defansIsimler="";
        defansifOrtaIsimler="";
        ortaIsimler="";
        ofansifOrtaIsimler="";
        forvetIsimler="";
        // Needs at least one child in lykaleci. getChildAt(0) returns null on an empty row, and
        // the findViewById that follows would throw.
        View childView=lykaleci.getChildAt(0);
        TextView tvKaleciIsmi=childView.findViewById(R.id.tvoyuncuismi);
        TextView tvKaleciSirtNo=childView.findViewById(R.id.tvSirtNo);
        ImageView ivKaleciTakim=childView.findViewById(R.id.ivtakim);

        kaleciIsim+=tvKaleciIsmi.getText().toString().trim();
        kaleciIsim+="-";
        // Every player's ivtakim view must carry a tag, because a null tag throws
        // NullPointerException at toString.
        kaleciIsim+=ivKaleciTakim.getTag().toString().trim();
        kaleciIsim+="-";
        kaleciIsim+=tvKaleciSirtNo.getText().toString().trim();

        // Rows without children keep the "" set above, so the server receives an empty value for
        // that position.
        if(lydefans.getChildCount()>0){
            defansIsimler=oyunculariAl(lydefans,defansIsimler);
        }
        if(lydefansifortasaha.getChildCount()>0){
            defansifOrtaIsimler=oyunculariAl(lydefansifortasaha,defansifOrtaIsimler);
        }
        if(lyortasaha.getChildCount()>0){
            ortaIsimler=oyunculariAl(lyortasaha,ortaIsimler);
        }
        if(lyofansifortasaha.getChildCount()>0){
            ofansifOrtaIsimler=oyunculariAl(lyofansifortasaha,ofansifOrtaIsimler);
        }
        if(lyforvet.getChildCount()>0){
            forvetIsimler=oyunculariAl(lyforvet,forvetIsimler);
        }


        // Every server reply, and a failed request, ends in the share chooser, and only the toast
        // differs. Anything other than "Kadro kaydedildi" is shown as the general error.
        StringRequest req=new StringRequest(Request.Method.POST, getString(R.string.url_kadro), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This is an exact, case-sensitive comparison, so a reply with extra whitespace or
                // a newline falls to the last branch.
                if(response.equals("Kadro kaydedildi")){
                    Toast.makeText(KadroSonucTek.this, "Kadro Kaydedildi", Toast.LENGTH_SHORT).show();
                    OnClickShare(v);
                }else if(response.equals("Kayit basarisiz")){
                    Toast.makeText(KadroSonucTek.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
                    OnClickShare(v);
                }else{
                    Toast.makeText(KadroSonucTek.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
                    OnClickShare(v);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(KadroSonucTek.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
                OnClickShare(v);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body. kadroAdi uses the takim extra, not
                // tvtakim, so a rename done in TakimIsmiDegistir is not what gets saved.
                Map<String,String> parametre=new HashMap<String, String>();
                parametre.put("sorgu","kadroOlustur");
                parametre.put("tip","tek");
                parametre.put("kullaniciId",kullaniciId);
                parametre.put("kadroAdi",takim);
                parametre.put("kaleciBir",kaleciIsim);
                parametre.put("defansBir",defansIsimler);
                parametre.put("defansifOrta",defansifOrtaIsimler);
                parametre.put("ortaBir",ortaIsimler);
                parametre.put("ofansifOrta",ofansifOrtaIsimler);
                parametre.put("forvetBir",forvetIsimler);

                return parametre;
            }
        };
        // Volley delivers both callbacks on the main thread, so the toasts and OnClickShare can
        // touch views directly.
        queue.add(req);

    }

    /**
     * Renames only the on-screen label, appending " TAKIMI" to the trimmed input. VerileriAl uses
     * "  takımı" instead, and empty input leaves just " TAKIMI". This uses the framework
     * AlertDialog rather than the support one used elsewhere in the class.
     */
    public void TakimIsmiDegistir(View v) {
        android.app.AlertDialog.Builder dialog=new android.app.AlertDialog.Builder(this);
        LayoutInflater ls=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View vtakimIsmi=ls.inflate(R.layout.dialog_takim_ismi,null);
        final EditText etTakimIsmi=vtakimIsmi.findViewById(R.id.etDialogTakimIsmi);
        dialog.setView(vtakimIsmi);
        dialog.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvtakim.setText(etTakimIsmi.getText().toString().trim()+" TAKIMI");
            }
        }).setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Appends one "name-tag-number;" entry per child to the given string and returns the result.
     * For example, starting from "" with two children gives "A-t1-4;B-t2-9;", keeping any spaces
     * in the names because nothing is trimmed.
     */
    private String oyunculariAl(LinearLayout linearLayout, String oyuncular) {
        for(int i=0;i<linearLayout.getChildCount();i++){
            View view=linearLayout.getChildAt(i);
            TextView tvOyuncuIsmi=view.findViewById(R.id.tvoyuncuismi);
            TextView tvSirtNo=view.findViewById(R.id.tvSirtNo);
            ImageView ivTakim=view.findViewById(R.id.ivtakim);
            oyuncular+=tvOyuncuIsmi.getText().toString();
            oyuncular+="-";
            oyuncular+=ivTakim.getTag().toString();
            oyuncular+="-";
            oyuncular+=tvSirtNo.getText().toString();
            oyuncular+=";";
        }
        return oyuncular;
    }

    /**
     * Starts MainActivity without calling super or finish, so this activity stays in the back
     * stack beneath it.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this,MainActivity.class);
        startActivity(intent);

    }
}
