/*
 * Lets the user pick two football teams and fetch match statistics between them. Each of the two
 * tappable frames opens a dialog whose country spinner is filled from the server. Choosing a
 * country requests that country's teams, and the picked team is written into that frame's label.
 * The fetch button sends both label texts to the server. It then either opens IstatistikSonuc with
 * the raw reply or, when nothing is found, offers to post a request for those teams. The fields
 * ulke and takim carry the dialog choices from the listener callbacks into the request parameters,
 * and both frames share them.
 */
package com.callatia.macvar.halisahakadro.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.callatia.macvar.halisahakadro.IstatistikSonuc;
import com.callatia.macvar.halisahakadro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fr_mac_istatistik extends Fragment {

    private Button btnIstatistikGetir;
    /**
     * ulke and takim hold the latest spinner choices. takim is never reset, so a value carries
     * over from one team dialog to the next. kullaniciId comes from saved preferences.
     */
    private String ulke, takim, kullaniciId;
    /**
     * These lists back the spinners. Each starts with a prompt entry at position 0, and every
     * fetch clears and refills it.
     */
    private List<String> listUlke;
    private List<String> listTakim;
    private FrameLayout flIstatistikTakimBir, flIstatistikTakimIki;
    private TextView tvIstatistikTakimBir, tvIstatistikTakimIki;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_mac_istatistik,container,false);

        listUlke = new ArrayList<>();
        listTakim = new ArrayList<>();
        listUlke.add("Ülke seçiniz");
        listTakim.add("Takım seçiniz");

        // The user id is read once here and later sent with a statistics request. getString
        // returns null when the key is absent.
        SharedPreferences preferences = getActivity().getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE);
        kullaniciId = preferences.getString("kullanici_id", null);

        flIstatistikTakimBir = v.findViewById(R.id.flIstatistikTakimBir);
        flIstatistikTakimIki = v.findViewById(R.id.flIstatistikTakimIki);

        tvIstatistikTakimBir = v.findViewById(R.id.tvIstatistikTakimBir);
        tvIstatistikTakimIki = v.findViewById(R.id.tvIstatistikTakimIki);

        btnIstatistikGetir = v.findViewById(R.id.btnIstatistikGetir);

        // Both frames use one dialog routine and differ only in which label receives the chosen
        // team.
        flIstatistikTakimBir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakimAlertGetir(tvIstatistikTakimBir);
            }
        });

        flIstatistikTakimIki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakimAlertGetir(tvIstatistikTakimIki);
            }
        });

        btnIstatistikGetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A team counts as unselected while its label is empty or still equals the prompt
                // text, which both labels share. Only then is the request skipped with a toast.
                if(tvIstatistikTakimBir.getText().toString().equals("Takım seçmek için tıklayınız") || tvIstatistikTakimBir.getText().toString().equals("") || tvIstatistikTakimIki.getText().toString().equals("Takım seçmek için tıklayınız") || tvIstatistikTakimIki.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Lütfen takım seçiniz", Toast.LENGTH_SHORT).show();
                }else{
                    // The label texts themselves are the team names sent to the server, so a label
                    // must hold exactly the text the team spinner showed.
                    SonuclariGetir(tvIstatistikTakimBir.getText().toString(), tvIstatistikTakimIki.getText().toString());
                }
            }
        });

        return v;
    }

    /**
     * Builds a dialog with a country spinner and a team spinner for one label. The country list is
     * fetched as the dialog opens, and a country selection triggers the team fetch. TAMAM copies
     * the last non-prompt team into the label.
     */
    private void TakimAlertGetir(final TextView tvIstatistik){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vs = inflater.inflate(R.layout.dialog_mac_takim_secimi, null);

        final Spinner spUlke = vs.findViewById(R.id.spUlkeIstatistik);
        final Spinner spTakim = vs.findViewById(R.id.spTakimIstatistik);

        UlkeleriGetir(spUlke);

        spUlke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any selection is stored and starts a team request for that text, the prompt
                // entry included. Changing the country therefore replaces the team list.
                ulke = adapterView.getSelectedItem().toString();
                TakimlariGetir(spTakim);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spTakim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the prompt leaves takim at its previous value, which may come from an
                // earlier dialog for either label.
                if(!adapterView.getSelectedItem().toString().equals("Takım seçiniz"))
                    takim = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setView(vs)
                .setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // If no team was ever picked, the label gets the prompt text, which the
                        // fetch button treats as unselected.
                        if(takim == null || takim.equals("")){
                            tvIstatistik.setText("Takım seçmek için tıklayınız");
                        }else
                            tvIstatistik.setText(takim);
                    }
                }).show();

    }

    /**
     * Resets the country list to its prompt, then asks the server for the countries that have
     * football results.
     */
    private void UlkeleriGetir(final Spinner spUlke){
        listUlke.clear();
        listUlke.add("Ülke seçiniz");
        // Each request has its own queue, stopped once the reply or the error has come.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.url_istatistik), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                // The user may have left the screen before the reply came.
                if (!isAdded()) return;

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Countries are upper-cased before display. A reply entry "spain" shows as
                        // SPAIN and is later sent back in that form as ulke.
                        listUlke.add(object.getString("ulke").toUpperCase());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs even after a parse error, so the spinner shows the prompt plus any
                // entries read before the error. On a network error no adapter is set, and the
                // spinner stays as inflated.
                ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item,listUlke);
                spUlke.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("sorgu", "getUlke");
                map.put("tur", "futbolSonuc");
                return map;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Resets the team list to its prompt and requests the teams for the country in ulke. ulke is
     * read when Volley builds the request body, not when this method is called.
     */
    private void TakimlariGetir(final Spinner spTakim){
        listTakim.clear();
        listTakim.add("Takım seçiniz");
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.url_istatistik), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                if (!isAdded()) return;
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each reply object must carry takimEvSahibi. A missing key throws and
                        // ends the loop, keeping the teams read so far.
                        listTakim.add(object.getString("takimEvSahibi"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ArrayAdapter ta = new ArrayAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item,listTakim);
                spTakim.setAdapter(ta);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("sorgu", "getTakim");
                map.put("tur", "futbolSonuc");
                map.put("ulke", ulke);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Asks the server for statistics between the two team names. The user sees either the result
     * screen, an offer to request the data, or an error toast.
     */
    private void SonuclariGetir(final String takimBir, final String takimIki){

        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.url_istatistik), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                requestQueue.stop();
                if (!isAdded()) return;
                // Only this exact reply means no data. Any other text is treated as a result and
                // handed on, even an error message.
                if(response.equals("sonuc bulunamadi")){
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(getString(R.string.uyari_baslik));
                    alert.setMessage("Sonuc bulunamadi. Sorgulama yaptiginiz takimlarin istatistik bilgilerini sistemimize eklememizi ister misiniz?");
                    alert.setPositiveButton("TALEP ET", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MacEkleTalebiOlustur(takimBir,takimIki);
                        }
                    }).setNegativeButton("VAZGEÇ", null).show();
                }else{
                    Intent intent = new Intent(getActivity(), IstatistikSonuc.class);
                    // The reply is passed on unparsed, and IstatistikSonuc receives it together
                    // with both team names.
                    intent.putExtra("sonuc", response);
                    intent.putExtra("takimBir",takimBir);
                    intent.putExtra("takimIki", takimIki);
                    getActivity().startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (isAdded()) Toast.makeText(getActivity(), getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("sorgu", "getIstatistik");
                map.put("tur","futbolSonuc");
                map.put("takimBir", takimBir);
                map.put("takimIki", takimIki);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Posts a request to add statistics for the two teams. It goes to a separate endpoint and is
     * tagged with the saved user id.
     */
    private void MacEkleTalebiOlustur(final String takimBir, final String takimIki) {

        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.url_talep), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                requestQueue.stop();
                if (!isAdded()) return;
                // Only this exact reply counts as success, and confirming only closes the dialog:
                // the reply holds no match for the result screen. Any other reply shows the
                // general error toast.
                if(response.equals("Talep kaydedildi")){
                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                    b.setTitle("Bilgi");
                    b.setIcon(R.drawable.goal);
                    b.setMessage("Talebiniz oluşturulmuştur.");
                    b.setPositiveButton("TAMAM", null).show();
                }else{
                    Toast.makeText(getActivity(), getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (isAdded()) Toast.makeText(getActivity(), getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id",kullaniciId);
                map.put("konu","mac istatistik");
                // The two names are joined with " & ", so teams X and Y give "X & Y".
                map.put("talep", takimBir+ " & " +takimIki);
                return map;
            }
        };
        requestQueue.add(request);
    }
}
