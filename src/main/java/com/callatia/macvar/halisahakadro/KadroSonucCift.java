/*
 * Shows two team line-ups, each in four rows of player views, from counts and names passed in the
 * starting Intent. It then lets the user save them to a server, share a picture of the pitch area,
 * or both. onCreate starts an interstitial ad load, then Tanimlama binds the views and shared
 * helpers, and VerileriAl fills the rows. KadroPaylasCift is the entry point: saving runs
 * VerileriCekveKaydet, and every Volley reply or error from it ends in OnClickShare, while
 * declining goes straight to OnClickShare. The row layouts are the shared state, since the save
 * step reads back the tvoyuncuismi and tvSirtNo texts and the ivtakim tag of each child view.
 */
package com.callatia.macvar.halisahakadro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class KadroSonucCift extends AppCompatActivity {

    Alerts alerts;
    TextView tvtakim1,tvtakim2;
    LinearLayout lykaleci1,lydefans1,lyortasaha1,lyforvet1;
    LinearLayout lykaleci2,lydefans2,lyortasaha2,lyforvet2;
    FrameLayout layoutFrame;
    LinearLayout.LayoutParams params;
    /**
     * Row counts for the first team, parsed from the Intent extras in VerileriAl; a count of zero
     * or less means that row gets no alertPlayer call.
     */
    int idefans1,iorta1,iforvet1;
    int idefans2,iorta2,iforvet2;
    ProgressDialog progressDoalog;
    private RequestQueue queue;
    private String takimIsim,kaleciBirIsim,kaleciIkiIsim,defansBirIsimler,defansIkiIsimler,ortaBirIsimler,ortaIkiIsimler,forvetBirIsimler,forvetIkiIsimler;
    /**
     * Read from the kullaniciBilgileri preferences in Tanimlama. It stays an empty string when no
     * id was stored and is sent as it is in the save request.
     */
    private String kullaniciId;
    ConnectionDetector cd;

    private InterstitialAd interstitial;
    private AdRequest adRequest;
    private static final String REKLAM_ID="ca-app-pub-0000000000000000/0000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kadro_sonuc_cift);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(REKLAM_ID);

        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // The listener is attached after the first loadAd call. Because it shows the ad inside
        // onAdLoaded, the interstitial covers the screen whenever a load finishes.
        interstitial.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                if (interstitial.isLoaded())
                {
                    interstitial.show();
                }
            }
        });

        // A second load is started, this time with the listener already in place.
        interstitial.loadAd(adRequest);

        // Order matters here. VerileriAl uses alerts and the text and row views that Tanimlama
        // assigns, so swapping these calls would throw a NullPointerException.
        Tanimlama();
        VerileriAl();
    }


    private void Tanimlama()
    {
        cd=new ConnectionDetector(this);
        SharedPreferences prefs = getSharedPreferences("kullaniciBilgileri", MODE_PRIVATE);
        kullaniciId=prefs.getString("kullanici_id","");
        progressDoalog = new ProgressDialog(KadroSonucCift.this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Lütfen Bekleyiniz");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        alerts=new Alerts();
        // One request queue per activity instance; VerileriCekveKaydet adds its save request to
        // it.
        queue = Volley.newRequestQueue(this);
        tvtakim1=findViewById(R.id.tvtakim1);
        tvtakim2=findViewById(R.id.tvtakim2);
        lykaleci1=findViewById(R.id.lykaleci1);
        lykaleci2=findViewById(R.id.lykaleci2);
        lydefans1=findViewById(R.id.lydefans1);
        lydefans2=findViewById(R.id.lydefans2);
        lyortasaha1=findViewById(R.id.lyorta1);
        lyortasaha2=findViewById(R.id.lyorta2);
        lyforvet1 =findViewById(R.id.lyforvet1);
        lyforvet2 =findViewById(R.id.lyforvet2);
        layoutFrame=findViewById(R.id.lysahaframe);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    }


    private void VerileriAl()
    {
        // The Intent must carry extras. A missing count makes requireNonNull throw, and a
        // non-numeric one makes parseInt throw NumberFormatException, both during onCreate.
        Bundle bundle=getIntent().getExtras();

        // A missing team name is concatenated as the text "null TAKIMI".
        tvtakim1.setText(bundle.getString("takim1")+" TAKIMI");
        tvtakim2.setText(bundle.getString("takim2")+" TAKIMI");

        idefans1=Integer.parseInt(Objects.requireNonNull(bundle.getString("defans1")));
        idefans2=Integer.parseInt(Objects.requireNonNull(bundle.getString("defans2")));
        iorta1=Integer.parseInt(Objects.requireNonNull(bundle.getString("orta1")));
        iorta2=Integer.parseInt(Objects.requireNonNull(bundle.getString("orta2")));
        iforvet1=Integer.parseInt(Objects.requireNonNull(bundle.getString("forvet1")));
        iforvet2=Integer.parseInt(Objects.requireNonNull(bundle.getString("forvet2")));



        // Each keeper row is always given a count of 1. VerileriCekveKaydet later reads child 0 of
        // these rows, so they must hold at least one child by then.
        alerts.alertPlayer(lykaleci1,this,1);
        alerts.alertPlayer(lykaleci2,this,1);

        // The other rows are only passed on when their count is positive, so a formation such as
        // 2-0-3 leaves the middle row empty.
        if(idefans1>0)  alerts.alertPlayer(lydefans1,this,idefans1);
        if(idefans2>0)  alerts.alertPlayer(lydefans2,this,idefans2);
        if(iorta1>0)  alerts.alertPlayer(lyortasaha1,this,iorta1);
        if(iorta2>0)  alerts.alertPlayer(lyortasaha2,this,iorta2);
        if(iforvet1>0)  alerts.alertPlayer(lyforvet1,this,iforvet1);
        if(iforvet2>0)  alerts.alertPlayer(lyforvet2,this,iforvet2);
    }

    public void KadroPaylasCift(final View v)
    {
        // With no connection the user only gets a notice, and neither the save nor the share runs.
        if (cd.isConnected())
        {
            AlertDialog.Builder alert =  new AlertDialog.Builder(KadroSonucCift.this);
            alert.setIcon(R.drawable.goal);
            // The dialog cannot be dismissed, so the user must pick KAYDET (save, then share) or
            // HAYIR (share only).
            alert.setCancelable(false);
            alert.setTitle("Uyarı");
            alert.setMessage("Kadronuzu kaydetmek ister misiniz?");
            alert.setPositiveButton("KAYDET", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    VerileriCekveKaydet(v);
                }
            }).setNegativeButton("HAYIR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    OnClickShare(v);
                }
            });
            AlertDialog dialog = alert.create();
            dialog.show();
        }
        else
        {
            AlertDialog.Builder alert =  new AlertDialog.Builder(KadroSonucCift.this);
            alert.setIcon(R.drawable.goal);
            alert.setTitle("Uyarı");
            alert.setMessage("İnternet bağlantınız olmadan kadroyu paylaşamaz ya da kaydedemezsiniz.Lütfen internet bağlantınızı açarak işleme devam ediniz");
            alert.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = alert.create();
            dialog.show();
        }
    }


    private void OnClickShare(View view)
    {

        // The image is taken from the pitch frame at its current on-screen size.
        Bitmap bitmap=getBitmapFromView(layoutFrame);

        try
        {
            String takimIsmi=tvtakim1.getText().toString().trim()+" & "+tvtakim2.getText().toString().trim();
            // A fixed file name in the external cache is used, so each share overwrites the
            // previous image.
            File file = new File(this.getExternalCacheDir(),"hakisahakadro.png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();


            file.setReadable(true, false);

            // The picture is handed over through a content URI from FileProvider rather than a raw
            // file path.
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This authority string must match the FileProvider declared for the app, or
            // getUriForFile throws. That error is then told as the general error, and no chooser
            // appears.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,"com.callatia.macvar.halisahakadro.provider",file));
            intent.setType("image/png");
            // The chooser title joins both trimmed team texts, for example "A TAKIMI & B TAKIMI".
            startActivity(Intent.createChooser(intent,takimIsmi.trim()));

        }
        catch (Exception e)
        {
           // Any failure while writing the PNG or starting the chooser ends here, with only a
           // generic error toast.
           e.printStackTrace();
           Toast.makeText(KadroSonucCift.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();
        }

    }

    private Bitmap getBitmapFromView(View view)
    {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 1200 frame takes 1080*1200*4 = 5,184,000
        // bytes.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        // The view's background, or plain white when it has none, is painted first so transparent
        // areas do not stay transparent in the PNG.
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    private void VerileriCekveKaydet(final View view)
    {
        // Every field is reset so that a repeated save starts empty. These same fields are passed
        // into oyunculariAl below.
        kaleciBirIsim="";
        kaleciIkiIsim="";
        defansBirIsimler="";
        defansIkiIsimler="";
        ortaBirIsimler="";
        ortaIkiIsimler="";
        forvetBirIsimler="";
        forvetIkiIsimler="";

        // Each keeper entry takes the form name-tag-number with every part trimmed and no trailing
        // ";". For example, name "A", tag "t" and number "9" give "A-t-9". This requires the image
        // view to carry a tag.
        View child = lykaleci1.getChildAt(0);
        TextView tvOyuncuIsmi=child.findViewById(R.id.tvoyuncuismi);
        TextView tvsırtno=child.findViewById(R.id.tvSirtNo);
        ImageView ivtakim=child.findViewById(R.id.ivtakim);
        kaleciBirIsim+=tvOyuncuIsmi.getText().toString().trim();
        kaleciBirIsim+="-";
        kaleciBirIsim+=ivtakim.getTag().toString().trim();
        kaleciBirIsim+="-";
        kaleciBirIsim+=tvsırtno.getText().toString().trim();

        View child2 = lykaleci2.getChildAt(0);
        TextView tvOyuncuIsmi2=child2.findViewById(R.id.tvoyuncuismi);
        TextView tvsırtno2=child2.findViewById(R.id.tvSirtNo);
        ImageView ivtakim2=child2.findViewById(R.id.ivtakim);
        kaleciIkiIsim+=tvOyuncuIsmi2.getText().toString().trim();
        kaleciIkiIsim+="-";
        kaleciIkiIsim+=ivtakim2.getTag().toString().trim();
        kaleciIkiIsim+="-";
        kaleciIkiIsim+=tvsırtno2.getText().toString().trim();

        // Since the field is "" at this point, oyunculariAl returns only the entries, and += adds
        // them to "". Two children therefore give "A-t-9;B-u-4;". The size check only skips a call
        // that would return the input unchanged.
        if(lydefans1.getChildCount()>0){
            defansBirIsimler+=oyunculariAl(lydefans1,defansBirIsimler);
        }

        if(lydefans2.getChildCount()>0){
            defansIkiIsimler+=oyunculariAl(lydefans2,defansIkiIsimler);
        }

        if(lyortasaha1.getChildCount()>0){
            ortaBirIsimler+=oyunculariAl(lyortasaha1,ortaBirIsimler);
        }
        if(lyortasaha2.getChildCount()>0){
            ortaIkiIsimler+=oyunculariAl(lyortasaha2,ortaIkiIsimler);
        }
        if(lyforvet1.getChildCount()>0){
            forvetBirIsimler+=oyunculariAl(lyforvet1,forvetBirIsimler);
        }
        if(lyforvet2.getChildCount()>0){
            forvetIkiIsimler+=oyunculariAl(lyforvet2,forvetIkiIsimler);
        }



        // POST to the URL held in the url_kadro string resource. Volley delivers both listeners on
        // the main thread, so they can show toasts and start the share.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.url_kadro),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        Log.d("RESPONSE",response);
                        // Only this exact reply text counts as success. Any extra whitespace or
                        // different wording falls through to the error toast.
                        if(response.equals("Kadro kaydedildi"))
                        {
                            Toast.makeText(KadroSonucCift.this,"Kadro Kaydedildi",Toast.LENGTH_SHORT).show();
                            OnClickShare(view);

                        }
                        else
                        if(response.equals("Kayit basarisiz"))
                        {
                            Toast.makeText(KadroSonucCift.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();
                            OnClickShare(view);

                        }
                        else
                        {
                            Toast.makeText(KadroSonucCift.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();
                            OnClickShare(view);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is told too, and the share asked for still opens.
                        Toast.makeText(KadroSonucCift.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();
                        OnClickShare(view);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("sorgu", "kadroOlustur");
                params.put("tip", "cift");
                params.put("kullaniciId",kullaniciId );
                params.put("kadroAdi", tvtakim1.getText().toString()+" & "+tvtakim2.getText().toString());
                params.put("kaleciBir", kaleciBirIsim);
                params.put("kaleciIki", kaleciIkiIsim);
                params.put("defansBir", defansBirIsimler);
                params.put("defansIki", defansIkiIsimler);
                params.put("ortaBir", ortaBirIsimler);
                params.put("ortaIki", ortaIkiIsimler);
                params.put("forvetBir", forvetBirIsimler);
                params.put("forvetIki", forvetIkiIsimler);


                return params;
            }
        };

        // The request runs asynchronously and this method returns at once, so the share happens
        // later from the callbacks.
        queue.add(stringRequest);
    }



    public void TakimIsmiDegistir(View view)
    {
        // The TextView is found again through the clicked view's id, so the clicked view must be a
        // TextView or the assignment throws ClassCastException.
        final TextView tvTakimIsmi =findViewById(view.getId());
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView=inflater.inflate(R.layout.dialog_takim_ismi,null);
        final EditText  etTakimIsmi =dialogView.findViewById(R.id.etDialogTakimIsmi);
        builder.setView(dialogView);

        builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The suffix keeps the same format that VerileriAl sets. An empty input gives "
                // TAKIMI", and the new text later appears in the save request and the chooser
                // title.
                tvTakimIsmi.setText(etTakimIsmi.getText().toString().trim()+" TAKIMI");
            }
        }).setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();


    }

    /**
     * Appends one name-tag-number; entry for each child in layout order to the passed string and
     * returns it. Unlike the keeper entries, these parts are not trimmed, and zero children return
     * the input unchanged.
     */
    private String oyunculariAl(LinearLayout linearLayout,String oyuncular)
    {
        for(int i=0;i<linearLayout.getChildCount();i++)
        {
            View child = linearLayout.getChildAt(i);
            TextView tvOyuncuIsmi=child.findViewById(R.id.tvoyuncuismi);
            TextView tvsırtno=child.findViewById(R.id.tvSirtNo);
            ImageView ivtakim=child.findViewById(R.id.ivtakim);
            oyuncular+=tvOyuncuIsmi.getText().toString();
            oyuncular+="-";
            oyuncular+=ivtakim.getTag().toString();
            oyuncular+="-";
            oyuncular+=tvsırtno.getText().toString();
            oyuncular+=";";

        }
        return oyuncular;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity; it only starts MainActivity
        // on top of it.
        startActivity(new Intent(KadroSonucCift.this,MainActivity.class));
    }
}
