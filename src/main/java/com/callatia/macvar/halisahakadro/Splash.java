/*
 * Runs the startup checks as a chain of callbacks before the main screen opens. It checks the
 * connection, asks a server for the current version code, and may stop at an update dialog that
 * cannot be cancelled. It then looks for a stored user id. Without one, it generates a random id,
 * asks the server whether that id is taken, registers it and stores the returned user record in
 * the kullaniciBilgileri preferences before opening MainActivity. Any connection loss, request
 * error or unexpected reply ends at TekrarDeneGoster, whose button starts the chain over.
 */
package com.callatia.macvar.halisahakadro;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    TextView tvuyarı;
    Button btnTekrarDene;
    ConnectionDetector cd;
    String randomId;

    /**
     * The 24 letters from which the letter blocks of the generated id are drawn.
     */
    String[] alph = {"A", "B", "C",
            "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M",
            "N", "O", "P", "R", "S",
            "T", "U", "V", "W", "Y","Z"
    };

    /**
     * Parts of the generated id. The letter blocks are reset at the start of each generation, so
     * repeated attempts do not keep appending to them.
     */
    int block1;
    String block2 = "";
    int block3;
    String block4 = "";
    int block5;

    /**
     * versiyonQueue is replaced by a new queue on every version check, including each retry.
     */
    RequestQueue queue,versiyonQueue;

    /**
     * appVersionCode stays 0 if the package lookup fails, so any positive server code then brings
     * up the update dialog.
     */
    int appVersionCode;
    int versiyonCodeAPI;
    String packageName;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvuyarı = findViewById(R.id.tvuyari);
        btnTekrarDene = findViewById(R.id.btnTekrarDene);

        tvuyarı.setText("yükleniyor");
        btnTekrarDene.setVisibility(View.INVISIBLE);

        cd = new ConnectionDetector(this);

        // Shared by randomIdSorgula and Kayit. The version check builds its own versiyonQueue.
        queue = Volley.newRequestQueue(this);

        InternetKontol();
    }

    private void InternetKontol() {

        // Only the connected case moves on; otherwise the retry button is shown and nothing else
        // runs until it is pressed.
        if (cd.isConnected()) {
            VersiyonKontrol();
        } else {
            TekrarDeneGoster();
        }
    }


    private void VersiyonKontrol() {

        try {
            // The version code and package name are read from the installed package; the package
            // name later builds the store links.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionCode = pInfo.versionCode;
            packageName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (cd.isConnected()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.url_versiyon),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                versiyonCodeAPI = jsonObject.getInt("version_code");

                                // Equal codes, or an installed app newer than the server's code,
                                // go on to the id check. Only a higher server code stops at the
                                // update dialog, which has a single button and cannot be
                                // cancelled, so the chain goes no further from it.
                                if (versiyonCodeAPI == appVersionCode) {
                                    BilgiKontrol();
                                } else if (versiyonCodeAPI > appVersionCode) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                                    builder.setIcon(R.drawable.goal);
                                    builder.setTitle("Uyari");
                                    builder.setCancelable(false);
                                    builder.setMessage("Yeni bir surum mevcut. Lutfen uygulamayi guncelleyiniz.");
                                    builder.setPositiveButton("GUNCELLE", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            try {
                                                // Tries the store app through its market scheme
                                                // first; if no activity handles that intent, the
                                                // same listing opens as a web page.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                            }
                                        }
                                    });

                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else {
                                    BilgiKontrol();
                                }

                            } catch (JSONException e) {
                                // A reply that is not JSON, or that lacks an integer version_code,
                                // offers the retry instead of continuing.
                                e.printStackTrace();
                                TekrarDeneGoster();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    TekrarDeneGoster();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Tells the server which app is asking for its version code.
                    params.put("appName", "kadro kur");
                    return params;
                }
            };
            versiyonQueue = Volley.newRequestQueue(this);
            versiyonQueue.add(stringRequest);

        } else {
            TekrarDeneGoster();
        }

    }

    private void BilgiKontrol() {
        if (cd.isConnected()) {
            SharedPreferences prefs = getSharedPreferences("kullaniciBilgileri", MODE_PRIVATE);
            String kullanici_randomId = prefs.getString("kullanici_randomId", "");
            // A non-empty stored id, written by Kayit on an earlier run, means the user is already
            // registered, so generation and registration are skipped.
            if (kullanici_randomId.length() > 0) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                RandomIdOlustur();
            }
        } else {
            // Losing the connection at this step shows a toast as well as the retry controls.
            Toast.makeText(this, getString(R.string.internet_hata), Toast.LENGTH_SHORT).show();
            TekrarDeneGoster();
        }
    }

    /**
     * No connection, or a startup step that could not finish, shows the connection warning and
     * the retry button, which runs the chain again from the connection check.
     */
    private void TekrarDeneGoster() {
        tvuyarı.setText(getString(R.string.internet_hata));
        tvuyarı.setVisibility(View.VISIBLE);
        btnTekrarDene.setVisibility(View.VISIBLE);
        btnTekrarDene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controls are hidden before the rerun, so they reappear only if the new
                // attempt fails again.
                btnTekrarDene.setVisibility(View.INVISIBLE);
                tvuyarı.setVisibility(View.INVISIBLE);
                InternetKontol();
            }
        });
    }

    private void RandomIdOlustur() {

        // id format: number-LETTERS-number-LETTERS-number
        block2 = "";
        block4 = "";

        Random rnd = new SecureRandom();
        // nextInt(8999) yields 0 to 8998. A draw under 1000 is replaced by one further draw, which
        // is kept whatever its value.
        block1 = rnd.nextInt(8999);
        if(block1<1000){
            block1 = rnd.nextInt(8999);
        }

        block3 = rnd.nextInt(8999);
        if(block3<1000){
            block3 = rnd.nextInt(8999);
        }


        block5 = rnd.nextInt(8999);
        if(block5<1000){
            block5 = rnd.nextInt(8999);
        }


        // Five letters go into the second block and, below, four into the fourth. Each letter is
        // picked independently from alph, so letters may repeat.
        for(int i=0;i<5;i++){
            block2 += alph[rnd.nextInt(alph.length)];
        }

        for(int i=0;i<4;i++){
            block4 += alph[rnd.nextInt(alph.length)];
        }

        // Example result: 4821-KAMTR-1093-ZPLE-7765. The field is overwritten on each generation
        // and read by the requests when they are sent.
        randomId = block1+"-"+block2+"-"+block3+"-"+block4+"-"+block5;

        randomIdSorgula();
    }

    private void randomIdSorgula() {
        // Asks the server whether randomId is already registered; the reply is compared as plain
        // text, not parsed as JSON.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.url_kullanici),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "mevcut" means the id is taken: a new one is generated and queried
                        // again, repeating until it is free. "bulunamadi" goes on to registration.
                        // Any other reply offers the retry.
                        if (response.equals("mevcut")) {
                            RandomIdOlustur();
                        } else if (response.equals("bulunamadi")) {
                            Kayit();
                        } else {
                            TekrarDeneGoster();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TekrarDeneGoster();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams is called when the request is sent, so it carries the randomId current
                // at that moment.
                params.put("randomId", randomId);
                params.put("sorgu", "randomIdSorgula");
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Registers randomId and receives the new user record as JSON, whose fields are copied into
     * the kullaniciBilgileri preferences. kullanici_randomId is the key BilgiKontrol reads on the
     * next start.
     */
    private void Kayit() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.url_kullanici),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            SharedPreferences.Editor preferences = getSharedPreferences("kullaniciBilgileri", MODE_PRIVATE).edit();
                            preferences.putString("kullanici_id", jsonObject.getString("id"));
                            preferences.putString("kullanici_randomId", jsonObject.getString("randomId"));
                            preferences.putString("kullanici_ad", jsonObject.getString("isim"));
                            preferences.putString("kullanici_soyad", jsonObject.getString("soyisim"));
                            preferences.putString("kullanici_mail", jsonObject.getString("eposta"));
                            preferences.putString("kullanici_sehir", jsonObject.getString("sehir"));
                            preferences.putString("kullanici_sirtNo", jsonObject.getString("sirtNo"));
                            preferences.putString("kullanici_takim", jsonObject.getString("favoriTakim"));
                            preferences.putString("kullanici_formaUrl", jsonObject.getString("favoriFormaUrl"));
                            preferences.putString("kullanici_kayit_tarih", jsonObject.getString("olusturmaTarih"));
                            preferences.putString("kullanici_durum", jsonObject.getString("durum"));
                            // Every put comes before apply, so if any field is missing, the
                            // JSONException skips apply and nothing from this reply is stored.
                            preferences.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {

                            // MainActivity opens after a three-second pause whether or not the
                            // record was stored. The pause is slept on a separate thread, so the
                            // main thread stays free.
                            Thread timer = new Thread(){
                                @Override
                                public void run() {
                                    try
                                    {
                                        sleep(3000);
                                    }
                                    catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    finally
                                    {
                                        startActivity(new Intent(Splash.this,MainActivity.class));
                                    }

                                }
                            };
                            timer.start();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TekrarDeneGoster();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("randomId", randomId);
                // Uses the same endpoint as the id query, with the sorgu value selecting
                // registration instead of lookup.
                params.put("sorgu", "randomIdEkle");
                return params;
            }
        };
        queue.add(stringRequest);
    }
}
