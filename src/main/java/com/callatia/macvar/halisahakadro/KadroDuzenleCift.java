/*
 * Loads one saved two-team line-up by the id passed in the launching intent, shows it, lets the
 * user edit it, then saves it and shares a picture of it. The server reply fills two team name
 * labels and eight LinearLayout rows: a keeper, defence, midfield and forward row for each team.
 * Saving runs the other way: the current rows are read back into strings, posted as an update, and
 * then the pitch frame is drawn to a PNG and handed to a share chooser. The eight raw reply
 * strings, their player counts and takimId are shared between the load, the save and the request
 * parameter callbacks. Tanimlama must run before anything touches cd or the views, and a load must
 * fill the rows before a save can read them.
 */
package com.callatia.macvar.halisahakadro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.android.volley.AuthFailureError;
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

/**
 * Player entries move in one text form both ways: "name-tag-number", with entries joined by ";".
 * An empty string means a line has no players.
 */
public class KadroDuzenleCift extends AppCompatActivity {

    /**
     * Both buttons are hidden whenever the line-up cannot be loaded, so neither save nor share can
     * run on empty rows.
     */
    Button btnPaylasCift,btnKaydetCift;
    LinearLayout lykaleci1,lykaleci2,lydefans1,lydefans2,lyortasaha1,lyortasaha2,lyforvet1,lyforvet2;
    FrameLayout frameLayout;
    LinearLayout.LayoutParams params;
    TextView tvTakim1,tvTakim2;
    private String takimAdi;
    private String takimIsim;

    /**
     * Strings built by VerileriCekveKaydet from the rows on screen and read by its getParams when
     * the update request is sent.
     */
    private String kaleciBirIsim;
    private String kaleciIkiIsim;

    private String defansBirIsimler;
    private String defansIkiIsimler;

    private String ortaBirIsimler;
    private String ortaIkiIsimler;

    private String forvetBirIsimler;
    private String forvetIkiIsimler;
    private String takimId;
    ProgressDialog progressDoalog;
    Alerts alerts;
    ConnectionDetector cd;
    /**
     * Player counts per line, derived from the reply strings by counting ";"-separated entries.
     * They are passed to alertPlayerDuzenle with the matching row.
     */
    int iforvet1,iorta1,idefans1;
    int iforvet2,iorta2,idefans2;
    /**
     * Raw per-line strings exactly as the load reply gave them.
     */
    String kaleciBirIsimGelen,kaleciIkiIsimGelen,defansBirGelen,defansIkiGelen,ortaBirGelen,ortaIkiGelen,forvetBirGelen,forvetIkiGelen;
    private InterstitialAd interstitial;
    private AdRequest adRequest;
    /**
     * Ad unit id handed to the interstitial before each load.
     */
    private static final String REKLAM_ID = "ca-app-pub-0000000000000000/0000000000";

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kadro_duzenle_cift);
        // Locks this screen to portrait, which the SuppressLint above allows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        interstitial = new InterstitialAd(KadroDuzenleCift.this);

        interstitial.setAdUnitId(REKLAM_ID);
        adRequest=new AdRequest.Builder().build();

        //InterstitialAd reklam gosterileri
        interstitial.loadAd(adRequest);

        // The interstitial is shown as soon as a load finishes, with no user action needed.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

        });

        //Geçişli reklam yükleme işlemi
        interstitial.loadAd(adRequest);

        // getParams reads takimId when Volley sends the load request, so it is set before that
        // request is queued below.
        takimId=getIntent().getExtras().getString("takimId");

        // Must come before the connectivity check below, because cd and the buttons it hides are
        // only assigned here.
        Tanimlama();

        // Offline, no request is made, the rows stay empty and both buttons are hidden so nothing
        // empty can be saved or shared.
        if (cd.isConnected()){

            KadroBilgileriniGetir();
        }else{
            Toast.makeText(KadroDuzenleCift.this, "Lütfen internet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
            btnKaydetCift.setVisibility(View.INVISIBLE);
            btnPaylasCift.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Creates the helpers and looks up every view this screen uses. Each lookup depends on the ids
     * in kadro_duzenle_cift.
     */
    private void Tanimlama() {
        cd=new ConnectionDetector(this);
        alerts=new Alerts();
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Lütfen Bekleyiniz");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        tvTakim1=findViewById(R.id.tvtakim1);
        tvTakim2=findViewById(R.id.tvtakim2);
        btnPaylasCift =findViewById(R.id.btnpaylascift);
        btnKaydetCift=findViewById(R.id.btnkaydetcift);
        lykaleci1=findViewById(R.id.lykaleci1);
        lykaleci2=findViewById(R.id.lykaleci2);
        lydefans1=findViewById(R.id.lydefans1);
        lydefans2=findViewById(R.id.lydefans2);
        lyortasaha1=findViewById(R.id.lyorta1);
        lyortasaha2=findViewById(R.id.lyorta2);
        lyforvet1=findViewById(R.id.lyforvet1);
        lyforvet2=findViewById(R.id.lyforvet2);
        frameLayout =findViewById(R.id.lysahaframe);
        // Full width, wrap height, weight 1, so rows sharing a parent split its space evenly.
        params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
    }

    /**
     * Posts a kadroGetirDetay query for takimId and fills the screen from the JSON reply. Each
     * call builds a new Volley queue.
     */
    private void KadroBilgileriniGetir() {
        RequestQueue requestQueue= Volley.newRequestQueue(KadroDuzenleCift.this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, getString(R.string.url_kadro), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The server answers with this exact plain-text sentinel when no line-up has that
                // id, and the sentinel is not JSON.
                if (response.equals("sonuc bulunamadi")){
                    KadroYuklenemedi();
                }else{
                    Log.d("TAKIM_CIFT",response);
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        takimAdi=jsonObject.getString("kadroAdi");
                        // The two team names are stored as one "&"-joined string. For example
                        // "Red&Blue" splits into "Red" and "Blue", one per label.
                        String[] takimlar=takimAdi.split("&");
                        tvTakim1.setText(takimlar[0]);
                        tvTakim2.setText(takimlar[1]);

                        kaleciBirIsimGelen=jsonObject.getString("kaleciBir");
                        kaleciIkiIsimGelen=jsonObject.getString("kaleciIki");
                        defansBirGelen=jsonObject.getString("defansBir");
                        defansIkiGelen=jsonObject.getString("defansIki");
                        ortaBirGelen=jsonObject.getString("ortaBir");
                        ortaIkiGelen=jsonObject.getString("ortaIki");
                        forvetBirGelen=jsonObject.getString("forvetBir");
                        forvetIkiGelen=jsonObject.getString("forvetIki");

                        // The line counts are taken only from a reply that parsed.
                        if (!defansBirGelen.equals("")){
                            // String.split drops trailing empty pieces, so a saved "A-1-5;B-2-9;"
                            // with its final ";" still counts 2. The empty-string check is needed
                            // because "".split(";") gives one empty element, which would count 1.
                            String[] defansbir=defansBirGelen.split(";");
                            idefans1=defansbir.length;
                        }else{
                            idefans1=0;
                        }

                        if (!defansIkiGelen.equals("")){
                            String[] defansiki=defansIkiGelen.split(";");
                            idefans2=defansiki.length;
                        }else{
                            idefans2=0;
                        }

                        if (!ortaBirGelen.equals("")){
                            String[] ortabir=ortaBirGelen.split(";");
                            iorta1=ortabir.length;
                        }else{
                            iorta1=0;
                        }

                        if (!ortaIkiGelen.equals("")){
                            String[] ortaiki=ortaIkiGelen.split(";");
                            iorta2=ortaiki.length;
                        }else{
                            iorta2=0;
                        }

                        if (!forvetBirGelen.equals("")){
                            String[] forvetbir=forvetBirGelen.split(";");
                            iforvet1=forvetbir.length;
                        }else{
                            iforvet1=0;
                        }

                        if (!forvetIkiGelen.equals("")){
                            String[] forvetiki=forvetIkiGelen.split(";");
                            iforvet2=forvetiki.length;
                        }else{
                            iforvet2=0;
                        }
                    } catch (JSONException e) {
                        // Any other reply, such as an error page, loads nothing either.
                        e.printStackTrace();
                        KadroYuklenemedi();
                        return;
                    }

                    // Keeper rows are always passed a count of 1 and a final argument of 0. The
                    // other six rows get their parsed count and 1.
                    alerts.alertPlayerDuzenle(lykaleci1,KadroDuzenleCift.this,kaleciBirIsimGelen,1,0);
                    alerts.alertPlayerDuzenle(lykaleci2,KadroDuzenleCift.this,kaleciIkiIsimGelen,1,0);
                    alerts.alertPlayerDuzenle(lydefans1,KadroDuzenleCift.this,defansBirGelen,idefans1,1);
                    alerts.alertPlayerDuzenle(lydefans2,KadroDuzenleCift.this,defansIkiGelen,idefans2,1);
                    alerts.alertPlayerDuzenle(lyortasaha1,KadroDuzenleCift.this,ortaBirGelen,iorta1,1);
                    alerts.alertPlayerDuzenle(lyortasaha2,KadroDuzenleCift.this,ortaIkiGelen,iorta2,1);
                    alerts.alertPlayerDuzenle(lyforvet1,KadroDuzenleCift.this,forvetBirGelen,iforvet1,1);
                    alerts.alertPlayerDuzenle(lyforvet2,KadroDuzenleCift.this,forvetIkiGelen,iforvet2,1);

                }

            }

        }, new Response.ErrorListener() {
            // A network or HTTP failure is handled the same way as a missing line-up.
            @Override
            public void onErrorResponse(VolleyError error) {
                KadroYuklenemedi();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("sorgu","kadroGetirDetay");
                params.put("id",takimId);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * A line-up that did not load leaves nothing to save or share: the error is told and both
     * buttons are hidden, as when offline.
     */
    private void KadroYuklenemedi() {
        // Turning off INVISIBLE here keeps each button's space in the layout, so the pitch does
        // not shift.
        Toast.makeText(KadroDuzenleCift.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
        btnKaydetCift.setVisibility(View.INVISIBLE);
        btnPaylasCift.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a single View, the form a layout onClick attribute calls. When online it shares
     * straight away without saving; when offline it only shows a warning dialog.
     */
    public void KadroPaylasCift(View view) {
        if (cd.isConnected()){
            OnClickShare(view);
        }else{

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(KadroDuzenleCift.this);
            alertDialogBuilder.setIcon(R.drawable.goal);
            alertDialogBuilder.setTitle("Uyarı");
            alertDialogBuilder.setMessage("İnternet bağlantınız olmadan kadroyu paylaşamaz ya da kaydedemezsiniz." +
                    "Lütfen internet bağlantınızı açarak işleme devam ediniz");

            alertDialogBuilder.setPositiveButton("TAMAM",new DialogInterface.OnClickListener() {

                @Override

                public void onClick(DialogInterface dialog,int id) {

                    // Closing the dialog is all this button does; the user has to tap share again
                    // once online.
                    dialog.cancel();

                }

            });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }

    }

    /**
     * Sets the file readable by all in addition to granting it through FileProvider. Any exception
     * from the file write, the URI lookup or the chooser launch ends in the general error toast.
     */
    @SuppressLint("SetWorldReadable")
    private void OnClickShare(View view) {

        // Drawn before the try, so a failure while drawing is not covered by the catch below.
        Bitmap bitmap = getBitmapFromView(frameLayout);

        try {
            // A fixed file name in the external cache, so each share overwrites the previous
            // image.
            File file = new File(KadroDuzenleCift.this.getExternalCacheDir(), "hakisahakadro.png");
            FileOutputStream fOut = new FileOutputStream(file);
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            file.setReadable(true, false);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority string must match a FileProvider declared with that authority, or
            // getUriForFile throws and the catch shows the error toast.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(KadroDuzenleCift.this, "com.callatia.macvar.halisahakadro.provider", file));
            intent.setType("image/png");
            // The chooser title is the two team names. For example "Red TAKIMI" and "Blue TAKIMI"
            // give "Red TAKIMI & Blue TAKIMI".
            startActivity(Intent.createChooser(intent, tvTakim1.getText().toString().trim()+" & "+tvTakim2.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(KadroDuzenleCift.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Renders the view at its current pixel size. createBitmap rejects a width or height of 0, so
     * the frame must already be laid out when this runs.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // The white fill matters for the saved PNG: an ARGB_8888 bitmap starts fully transparent,
        // so without a fill, areas with no background would stay see-through.
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Also a layout click handler. When online it saves and then shares the image, since every
     * outcome of the save goes on to OnClickShare.
     */
    public void KadroKaydetCift(View view) {
        if (cd.isConnected()){
            VerileriCekveKaydet(view);
        }else{

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(KadroDuzenleCift.this);
            alertDialogBuilder.setIcon(R.drawable.goal);
            alertDialogBuilder.setTitle("Uyarı");
            alertDialogBuilder.setMessage("İnternet bağlantınız olmadan kadroyu paylaşamaz ya da kaydedemezsiniz." +
                    "Lütfen internet bağlantınızı açarak işleme devam ediniz");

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

    /**
     * Turns the on-screen rows back into the load format and posts them as a kadroGuncelle update.
     */
    private void VerileriCekveKaydet(final View view) {
        // The reset is needed because the keeper strings below use += and oyunculariAl appends to
        // the value it is given. Without it, a second save would send the first save's players
        // again, with the new ones added after them.
        kaleciBirIsim="";
        kaleciIkiIsim="";
        defansBirIsimler="";
        defansIkiIsimler="";
        ortaBirIsimler="";
        ortaIkiIsimler="";
        forvetBirIsimler="";
        forvetIkiIsimler="";

        // Child 0 of each keeper row is read with no child-count check, unlike the lines below, so
        // both keeper rows must hold a player view when save is tapped.
        View kaleci1=lykaleci1.getChildAt(0);
        TextView isim1=kaleci1.findViewById(R.id.tvoyuncuismi);
        ImageView takimKaleciBir=kaleci1.findViewById(R.id.ivtakim);
        TextView noKaleciBir=kaleci1.findViewById(R.id.tvSirtNo);
        // Keeper entries are trimmed and have no trailing ";". For example, name "Ali", tag 3 and
        // number 1 give "Ali-3-1".
        kaleciBirIsim+=isim1.getText().toString().trim();
        kaleciBirIsim+="-";
        kaleciBirIsim+=takimKaleciBir.getTag().toString().trim();
        kaleciBirIsim+="-";
        kaleciBirIsim+=noKaleciBir.getText().toString().trim();

        View kaleci2=lykaleci2.getChildAt(0);
        TextView isim2=kaleci2.findViewById(R.id.tvoyuncuismi);
        ImageView takimKaleciIki=kaleci2.findViewById(R.id.ivtakim);
        TextView noKaleciIki=kaleci2.findViewById(R.id.tvSirtNo);
        kaleciIkiIsim+=isim2.getText().toString().trim();
        kaleciIkiIsim+="-";
        kaleciIkiIsim+=takimKaleciIki.getTag().toString().trim();
        kaleciIkiIsim+="-";
        kaleciIkiIsim+=noKaleciIki.getText().toString().trim();

        // Empty rows are skipped and keep the "" set above, which the load side reads back as a
        // count of 0.
        if (lydefans1.getChildCount()>0){defansBirIsimler=oyunculariAl(lydefans1,defansBirIsimler);}
        if (lydefans2.getChildCount()>0){defansIkiIsimler=oyunculariAl(lydefans2,defansIkiIsimler);}
        if (lyortasaha1.getChildCount()>0){ortaBirIsimler=oyunculariAl(lyortasaha1,ortaBirIsimler);}
        if (lyortasaha2.getChildCount()>0){ortaIkiIsimler=oyunculariAl(lyortasaha2,ortaIkiIsimler);}
        if (lyforvet1.getChildCount()>0){forvetBirIsimler=oyunculariAl(lyforvet1,forvetBirIsimler);}
        if (lyforvet2.getChildCount()>0){forvetIkiIsimler=oyunculariAl(lyforvet2,forvetIkiIsimler);}

        // This save's own queue, stopped once the reply or the error has come.
        final RequestQueue requestQueue=Volley.newRequestQueue(this);
        // Posts to the same endpoint as the load; the sorgu value chooses the operation.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, getString(R.string.url_kadro), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                // All three branches go on to share the image, so a failed update still shares,
                // and so does a network error below.
                if (response.equals("Kadro guncellendi")){
                    Toast.makeText(KadroDuzenleCift.this, "Kadro guncellendi", Toast.LENGTH_SHORT).show();
                    OnClickShare(view);
                }else if (response.equals("Guncelleme basarisiz")){
                    Toast.makeText(KadroDuzenleCift.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
                    OnClickShare(view);
                }else{
                    Log.d("HATA",response);
                    Toast.makeText(KadroDuzenleCift.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
                    OnClickShare(view);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Toast.makeText(KadroDuzenleCift.this, getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
                OnClickShare(view);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // Sent as form fields. tip "cift" goes with the two-team form of the line-up.
                Map<String,String> params=new HashMap<>();
                params.put("sorgu","kadroGuncelle");
                params.put("id",takimId);
                params.put("tip","cift");
                // Rejoins the labels with "&" inside the spaces, which is the separator the load
                // splits on.
                params.put("kadroAdi",tvTakim1.getText().toString()+" & "+tvTakim2.getText().toString());
                params.put("kaleciBir",kaleciBirIsim);
                params.put("kaleciIki",kaleciIkiIsim);
                params.put("defansBir",defansBirIsimler);
                params.put("defansIki",defansIkiIsimler);
                params.put("ortaBir",ortaBirIsimler);
                params.put("ortaIki",ortaIkiIsimler);
                params.put("forvetBir",forvetBirIsimler);
                params.put("forvetIki",forvetIkiIsimler);
                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Opens a dialog to rename the tapped team label. Only TAMAM changes the text; İPTAL and
     * dismissing leave it as it was.
     */
    public void TakimIsmiDegistir(final View view) {
        // Looks up the tapped view again by its id, so the view's id must be unique in this
        // activity's layout.
        final TextView textView=findViewById(view.getId());
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        LayoutInflater layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because AlertDialog attaches the view itself.
        View dialogView=layoutInflater.inflate(R.layout.dialog_takim_ismi,null);
        final EditText etTakimIsminiGir=dialogView.findViewById(R.id.etDialogTakimIsmi);
        alertDialog.setView(dialogView);
        alertDialog.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Input is trimmed and " TAKIMI" is added. For example "  Kartal " becomes "Kartal
                // TAKIMI", and an empty entry leaves " TAKIMI".
                textView.setText(etTakimIsminiGir.getText().toString().trim()+" TAKIMI");
            }
        }).setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Appends one "name-tag-number;" entry per child to the given string and returns the result.
     * Unlike the keeper path, nothing is trimmed. For example, two children give
     * "Ali-3-7;Veli-5-10;". Each child must contain tvoyuncuismi, tvSirtNo and an ivtakim whose
     * tag is set.
     */
    private String oyunculariAl(LinearLayout linearLayout,String oyuncular) {
        for (int x=0;x<linearLayout.getChildCount();x++){
            View oyuncu=linearLayout.getChildAt(x);
            TextView isim=oyuncu.findViewById(R.id.tvoyuncuismi);
            TextView sirtNo=oyuncu.findViewById(R.id.tvSirtNo);
            ImageView iv=oyuncu.findViewById(R.id.ivtakim);

            oyuncular+=isim.getText().toString();
            oyuncular+="-";
            // The team is taken from the image's tag rather than from any text, so whatever sets
            // the image must also set its tag.
            oyuncular+=iv.getTag().toString();
            oyuncular+="-";
            oyuncular+=sirtNo.getText().toString();
            oyuncular+=";";

        }
        return oyuncular;
    }

    /**
     * super is not called, so back does not finish this screen. Instead it starts MainActivity on
     * top of it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(KadroDuzenleCift.this,MainActivity.class));
    }
}
