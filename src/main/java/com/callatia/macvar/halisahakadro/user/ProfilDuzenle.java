/*
 * Provides the screen for editing the user's profile. It fills the form from the
 * "kullaniciBilgileri" preferences and lets the user pick a city from a spinner. A dialog chooses
 * a favourite team and jersey through two chained POST requests: countries first, then the teams
 * of the chosen country. Listeners share state through fields: sehir from the city spinner, ulkeId
 * from the country spinner, four parallel team lists from the team reply, and sayiForma from the
 * radio group. The favourite button's text and tag carry the chosen team and jersey URL. On update
 * the form is checked, posted to the user endpoint, and on success written back to preferences
 * before MainActivity starts.
 */
package com.callatia.macvar.halisahakadro.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.callatia.macvar.halisahakadro.MainActivity;
import com.callatia.macvar.halisahakadro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilDuzenle extends AppCompatActivity {


    private TextInputLayout tilAdGuncelle, tilSoyadGuncelle, tilSirtNoGuncelle;
    private Spinner spIlGuncelle;
    private Button btnFavoriTakimEkle, btnGuncelle;

    /**
     * Text of the selected city item, set only by the city spinner's listener and compared with
     * the placeholder "Şehir Seçiniz" before sending.
     */
    private String sehir;

    /**
     * Parallel lists: index i in all four belongs to the same team. TakimlariListele replaces all
     * four together on each team reply.
     */
    private List<String> takimAdi, formaBir, formaIki, formaUc;

    /**
     * ulkeId is the country spinner position plus one and is sent with the team request. sayiForma
     * is 0 when no jersey is chosen, otherwise 1 to 3.
     */
    private int ulkeId, sayiForma;

    private SharedPreferences preferences;
    /**
     * Shared by the update button, FormatKontrol and KullaniciKaydet, which each show or dismiss
     * it at a different step of the save flow.
     */
    private ProgressDialog dialog;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profil_duzenle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //sharedPreference initialize
        preferences = getSharedPreferences("kullaniciBilgileri",Context.MODE_PRIVATE);

        tilAdGuncelle = findViewById(R.id.tilAdGuncelle);
        tilSoyadGuncelle = findViewById(R.id.tilSoyadGuncelle);
        tilSirtNoGuncelle = findViewById(R.id.tilSirtNoGuncelle);
        spIlGuncelle = findViewById(R.id.spIlGuncelle);
        btnFavoriTakimEkle = findViewById(R.id.btnFavoriTakimEkle);
        btnGuncelle = findViewById(R.id.btnGuncelle);

        //progressDia initialize
        dialog = new ProgressDialog(this);
        dialog.setIcon(R.drawable.goal);
        dialog.setMessage(getString(R.string.uyari_bekleyiniz));

        // Runs before any listener is attached. The city spinner is not restored from preferences,
        // so sehir depends on the spinner's own selection.
        KayitliBilgileriGetir();

        btnGuncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown at once for feedback. FormatKontrol dismisses it and shows it again only
                // when the form is actually sent.
                dialog.show();
                FormatKontrol();
            }
        });

        spIlGuncelle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               sehir = spIlGuncelle.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnFavoriTakimEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               TakimAlertGetir();
            }
        });

    }

    /**
     * Copies the stored name, surname and shirt number into the fields. The button gets the stored
     * team and jersey only when the stored team is neither empty nor the default prompt. Otherwise
     * the button keeps its layout text and has no tag, which KullaniciKaydet treats as no team.
     */
    private void KayitliBilgileriGetir()
    {
        tilAdGuncelle.getEditText().setText(preferences.getString("kullanici_ad",null));
        tilSoyadGuncelle.getEditText().setText(preferences.getString("kullanici_soyad",null));
        tilSirtNoGuncelle.getEditText().setText(preferences.getString("kullanici_sirtNo",null));

        String takimAdi = preferences.getString("kullanici_takim","+ Favori Takim Ekle");
        if (!takimAdi.equals("") && !takimAdi.equals("+ Favori Takim Ekle") && takimAdi != null) {
            btnFavoriTakimEkle.setText(takimAdi);
            btnFavoriTakimEkle.setTag(preferences.getString("kullanici_formaUrl",null));
        }
    }

    /**
     * Checks the fields in order and marks only the first empty one. For example, with both name
     * and surname empty only the name field shows an error. Once the three fields are filled, the
     * city must differ from the placeholder before KullaniciKaydet runs.
     */
    private void FormatKontrol()
    {
        boolean adBos = TextUtils.isEmpty(tilAdGuncelle.getEditText().getText());
        boolean soyadBos = TextUtils.isEmpty(tilSoyadGuncelle.getEditText().getText());
        boolean sirtNoBos = TextUtils.isEmpty(tilSirtNoGuncelle.getEditText().getText());

        // The button has shown the progress dialog; it stays only when the form is sent below.
        dialog.dismiss();

        // Clears errors from an earlier attempt so that only the current problem is shown.
        tilAdGuncelle.setError(null);
        tilSoyadGuncelle.setError(null);
        tilSirtNoGuncelle.setError(null);

        if (adBos)
            tilAdGuncelle.setError("Lütfen adınızı giriniz");
        else if (soyadBos)
            tilSoyadGuncelle.setError("Lütfen soyadınızı giriniz");
        else if (sirtNoBos)
            tilSirtNoGuncelle.setError("Lütfen geçerli sırt numarası giriniz");
        else if (!sehir.equals("Şehir Seçiniz")) {
            // Shown again here because it was dismissed above; KullaniciKaydet's callbacks dismiss
            // it.
            dialog.show();
            KullaniciKaydet();
        } else {
            // Reached only when all three fields are filled but the spinner still shows the city
            // placeholder.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.goal);
            builder.setTitle(getString(R.string.uyari_baslik));
            builder.setMessage(getString(R.string.uyari_sehir));
            builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            }).show();
        }
    }

    /**
     * Builds a fresh dialog on each call. The country spinner loads asynchronously, and a country
     * choice loads its teams. A team choice previews its three jerseys, and the radio group picks
     * one. TAMAM copies the team name and jersey URL into the favourite button, while İPTAL leaves
     * the button as it was.
     */
    private void TakimAlertGetir()
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View alertView = inflater.inflate(R.layout.dialog_oyuncu_kayit,null);

        final Spinner spUlkeIsmi = alertView.findViewById(R.id.spUlkeIsmi);
        final Spinner spTakımİsmi = alertView.findViewById(R.id.sptakımismi);

        final RadioGroup rgAlert = alertView.findViewById(R.id.rgAlert);
        final LinearLayout lyAlertForma = alertView.findViewById(R.id.lyAlertForma);

        // The three image views are reused for every team choice in this dialog. Picasso loads a
        // new jersey into each view on each selection.
        final ImageView ivAlertForma1 = new ImageView(this);
        final ImageView ivAlertForma2 = new ImageView(this);
        final ImageView ivAlertForma3 = new ImageView(this);

        // Full size with weight 1 each, so the three jerseys share the row's width equally.
        final LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // Each dialog starts with no jersey chosen, as its radio group does.
        sayiForma = 0;

        // Returns before the reply arrives. The spinner is filled in the callback, and its first
        // selection then starts the team request.
        UlkeleriGetir(this,spUlkeIsmi);

        spUlkeIsmi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 gives ulkeId 1, position 2 gives 3, and so on. The field is read
                // later when the team request builds its body.
                ulkeId = adapterView.getSelectedItemPosition() + 1;
                TakimlariListele(ProfilDuzenle.this,spTakımİsmi);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spTakımİsmi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The views were added on the previous selection; removing them first lets them be
                // added again with no existing parent.
                lyAlertForma.removeAllViews();

                // The same position indexes the jersey lists, because they were filled in step
                // with takimAdi.
                int position = adapterView.getSelectedItemPosition();
                Picasso.with(getApplicationContext()).load(formaBir.get(position)).into(ivAlertForma1);
                Picasso.with(getApplicationContext()).load(formaIki.get(position)).into(ivAlertForma2);
                Picasso.with(getApplicationContext()).load(formaUc.get(position)).into(ivAlertForma3);

                lyAlertForma.addView(ivAlertForma1,layParam);
                lyAlertForma.addView(ivAlertForma2,layParam);
                lyAlertForma.addView(ivAlertForma3,layParam);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        rgAlert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked radio id to a jersey number 1 to 3; any other id resets it to
                // 0.
                switch (i) {
                    case R.id.rb1:
                        sayiForma = 1;
                        break;
                    case R.id.rb2:
                        sayiForma = 2;
                        break;
                    case R.id.rb3:
                        sayiForma = 3;
                        break;
                    default:
                        sayiForma = 0;
                }
            }
        });

        builder.setView(alertView);
        builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Read when TAMAM is pressed, so it reflects the team list that was last shown.
                int selectedPos = spTakımİsmi.getSelectedItemPosition();
                // With no team list loaded, or a failed one, the button keeps its team.
                if (selectedPos < 0 || selectedPos >= takimAdi.size()) return;

                // With no radio button chosen in this dialog, sayiForma is 0 and the first jersey
                // is used.
                if (sayiForma == 0) {
                    // Names are stored upper-case in takimAdi and shown lower-case on the button,
                    // e.g. "ABC SPOR" becomes "abc spor". With sayiForma 0 none of the branches
                    // below match, so only this block runs.
                    btnFavoriTakimEkle.setText(takimAdi.get(selectedPos).toLowerCase());
                    btnFavoriTakimEkle.setTag(formaBir.get(selectedPos));
                }

                if (sayiForma == 1) {
                    btnFavoriTakimEkle.setText(takimAdi.get(selectedPos).toLowerCase());
                    btnFavoriTakimEkle.setTag(formaBir.get(selectedPos));
                } else if (sayiForma == 2) {
                    btnFavoriTakimEkle.setText(takimAdi.get(selectedPos).toLowerCase());
                    // The tag holds the chosen jersey URL that KullaniciKaydet sends and stores.
                    btnFavoriTakimEkle.setTag(formaIki.get(selectedPos));
                } else if (sayiForma == 3) {
                    btnFavoriTakimEkle.setText(takimAdi.get(selectedPos).toLowerCase());
                    btnFavoriTakimEkle.setTag(formaUc.get(selectedPos));
                }

            }
        }).setNegativeButton("İPTAL",null).show();

    }

    /**
     * Posts the "ulkeleriGetir" query and fills the spinner with each returned object's "ad"
     * value, in reply order. The spinner positions this creates are what the country listener
     * turns into ulkeId.
     */
    private void UlkeleriGetir(final Context context, final Spinner spinner)
    {
        final List<String> ulkeList = new ArrayList<>();

        // Each request has its own queue, stopped once the reply or the error has come.
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, context.getString(R.string.url_forma), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Stopped first, because a new queue is created for every call.
                queue.stop();

                try {
                    JSONArray jsonArray = new JSONArray(s);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ulkeList.add(jsonObject.getString("ad"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is set even when the list is empty, which leaves the spinner with no
                // items.
                ArrayAdapter<String> adapters = new ArrayAdapter<>(context,android.R.layout.simple_spinner_dropdown_item,ulkeList);
                spinner.setAdapter(adapters);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                // On a network error the spinner gets no adapter, and a general error toast is
                // shown.
                Toast.makeText(ProfilDuzenle.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();

                params.put("sorgu", "ulkeleriGetir");

                return params;
            }
        };

        queue.add(request);

    }

    /**
     * Posts the "formalariGetir" query with the current ulkeId. It rebuilds the four parallel
     * lists from each object's team name and three jersey URLs, then gives the spinner a new
     * adapter over the names.
     */
    private void TakimlariListele(final Context context, final Spinner spinnerTakim)
    {

        final RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest request = new StringRequest(Request.Method.POST, context.getString(R.string.url_forma), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                queue.stop();

                // For this reply body the lists and the spinner keep the teams of the previously
                // chosen country.
                if (!resp.equals("sonuc bulunamadi")) {
                    // New lists replace the old ones instead of being cleared, so the old adapter
                    // keeps its own list.
                    takimAdi = new ArrayList<>();
                    formaBir = new ArrayList<>();
                    formaIki = new ArrayList<>();
                    formaUc = new ArrayList<>();

                    try {
                        JSONArray jsonArray = new JSONArray(resp);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Upper-cased for display in the spinner; the dialog lower-cases the
                            // name when it copies it to the button.
                            takimAdi.add(jsonObject.getString("takim_ad").toUpperCase());
                            formaBir.add(jsonObject.getString("forma_bir"));
                            formaIki.add(jsonObject.getString("forma_iki"));
                            formaUc.add(jsonObject.getString("forma_uc"));

                        }

                        // Set only after every object has parsed; a parse error skips this line.
                        ArrayAdapter<String> adapters = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item,takimAdi);
                        spinnerTakim.setAdapter(adapters);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Toast.makeText(ProfilDuzenle.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();

                params.put("sorgu","formalariGetir");
                // Read when Volley builds the body, so it holds the country chosen just before
                // this call.
                params.put("ulkeId",String.valueOf(ulkeId));

                return params;
            }
        };

        queue.add(request);

    }

    /**
     * Posts the form to the user endpoint under the "kullaniciGuncelle" query, with the id stored
     * in preferences. Text fields and the button are read again when the body is built and again
     * on success. On success the values go to preferences and MainActivity starts. A known failure
     * body or a network error shows a toast and leaves the user on this screen.
     */
    private void KullaniciKaydet()
    {
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.url_kullanici), new Response.Listener<String>() {
            @Override
            public void onResponse(final String resp) {
                queue.stop();
                // Dismissed before the body is checked, so every reply ends the waiting state.
                dialog.dismiss();

                // Only this exact body counts as success. "guncelleme basarisiz" shows an error,
                // and any other body leaves the form as it is.
                if (resp.equals("kullanici guncellendi")) {

                    try {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("kullanici_ad", tilAdGuncelle.getEditText().getText().toString());
                        editor.putString("kullanici_soyad", tilSoyadGuncelle.getEditText().getText().toString());
                        editor.putString("kullanici_sehir", sehir);
                        editor.putString("kullanici_sirtNo", tilSirtNoGuncelle.getEditText().getText().toString());
                        // Stored lower-cased so KayitliBilgileriGetir shows the same text the
                        // dialog set. With no team chosen the button has no tag, and no team is
                        // stored.
                        boolean takimYok = btnFavoriTakimEkle.getTag() == null;
                        editor.putString("kullanici_takim", takimYok ? "" : btnFavoriTakimEkle.getText().toString().toLowerCase());
                        editor.putString("kullanici_formaUrl", takimYok ? "" : btnFavoriTakimEkle.getTag().toString());
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // return to the main screen whether or not saving locally succeeded
                        dialog.dismiss();
                        // Runs even if writing the preferences threw, because it sits in finally.
                        startActivity(new Intent(ProfilDuzenle.this,MainActivity.class));
                    }

                } else if (resp.equals("guncelleme basarisiz")){

                    // The form keeps its values so the user can try again.
                    Toast.makeText(ProfilDuzenle.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                dialog.dismiss();
                Toast.makeText(ProfilDuzenle.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();

            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("sorgu","kullaniciGuncelle");
                // Identifies the user on the server; it comes from preferences, not from the form.
                params.put("id",preferences.getString("kullanici_id",null));
                params.put("isim",tilAdGuncelle.getEditText().getText().toString());
                params.put("soyisim",tilSoyadGuncelle.getEditText().getText().toString());
                params.put("sirtNo",tilSirtNoGuncelle.getEditText().getText().toString());
                params.put("sehir", sehir);
                // The button tag holds a jersey URL once a team is saved or chosen in the dialog.
                // Without one the button shows its prompt, and both team fields go empty.
                boolean takimYok = btnFavoriTakimEkle.getTag() == null;
                // Sends the button text as it is shown: lower-cased when it came from the dialog,
                // or as it was read back from preferences.
                params.put("favoriTakim", takimYok ? "" : btnFavoriTakimEkle.getText().toString());
                params.put("favoriFormaUrl", takimYok ? "" : btnFavoriTakimEkle.getTag().toString());

                return params;
            }
        };

        queue.add(request);
    }
}
