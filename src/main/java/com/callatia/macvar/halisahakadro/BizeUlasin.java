/*
 * Shows a contact form where the signed-in user picks a topic, writes a description and sends it
 * to the server as a request. onCreate reads the user id saved under "kullanici_id", keeps konu in
 * step with the topic spinner and wires the send button to TalepGonder. TalepGonder checks the
 * topic and then the description length, showing a warning dialog for the first check that fails;
 * otherwise it POSTs id, topic and trimmed description. The reply then chooses between a
 * confirmation dialog that opens MainActivity and an error toast.
 */
package com.callatia.macvar.halisahakadro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class BizeUlasin extends AppCompatActivity
{
    private Spinner spKonu;
    private EditText etAciklama;
    private Button btnGonder;
    /**
     * konu holds the text of the spinner's current item; kullaniciId is null when no id was saved
     * under that key.
     */
    private String konu,kullaniciId;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bize_ulasin);
        // Locks the screen to portrait; the SuppressLint annotation above silences the lint
        // warning about that lock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences preferences = getSharedPreferences("kullaniciBilgileri", Context.MODE_PRIVATE);
        kullaniciId = preferences.getString("kullanici_id",null);

        spKonu = findViewById(R.id.spKonuBizeUlasin);
        etAciklama = findViewById(R.id.etAciklamaBizeUlasin);
        btnGonder = findViewById(R.id.btnGonderBizeUlasin);

        spKonu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The selected text includes the placeholder "Konu Seçiniz", which TalepGonder
                // rejects.
                konu = parent.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                konu = parent.getSelectedItem().toString();
            }
        });

        btnGonder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TalepGonder();
            }
        });
    }

    private void TalepGonder()
    {
        // The checks run in order and only the first failing one shows a dialog, e.g. the
        // placeholder topic with a 5-character text warns only about the topic.
        if (konu.equals("Konu Seçiniz"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(BizeUlasin.this);
            builder.setTitle(getString(R.string.uyari_baslik));
            builder.setIcon(R.drawable.goal);
            builder.setMessage("Lütfen geçerli bir konu seçiniz");
            builder.setPositiveButton("TAMAM",null).show();
        }
        else if (etAciklama.length()>250)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(BizeUlasin.this);
            builder.setTitle(getString(R.string.uyari_baslik));
            builder.setIcon(R.drawable.goal);
            builder.setMessage("Açıklama 250 karakterden fazla olamaz. Lütfen daha kısa bir açıklama yazınız.");
            builder.setPositiveButton("TAMAM",null).show();
        }
        else if (etAciklama.length()<15)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(BizeUlasin.this);
            builder.setTitle(getString(R.string.uyari_baslik));
            builder.setIcon(R.drawable.goal);
            builder.setMessage("Açıklama 15 karakterden az olamaz.Lütfen daha açıklayıcı yazınız.");
            builder.setPositiveButton("TAMAM",null).show();
        }
        else
        {
            // This request's own queue, stopped once the reply or the error has come.
            final RequestQueue queue = Volley.newRequestQueue(BizeUlasin.this);
            // The request is POSTed to the url_talep address with the form fields from getParams
            // below.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.url_talep),
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String s)
                        {
                            queue.stop();
                            // Only this exact reply counts as success. Any other body, and a
                            // network error, shows the general error toast.
                            if (s.equals("Talep kaydedildi"))
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BizeUlasin.this);
                                builder.setTitle("Bilgi");
                                builder.setIcon(R.drawable.goal);
                                builder.setMessage("Talebiniz oluşturulmuştur. Sonuçla ilgili tarafınıza e-posta ile bilgi verilecektir.");
                                builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int btn)
                                            {
                                                // Pressing TAMAM on the confirmation opens
                                                // MainActivity.
                                                Intent intent = new Intent(BizeUlasin.this, MainActivity.class);
                                                startActivity(intent);
                                            }
                                        }).show();
                            }
                            else {Toast.makeText(BizeUlasin.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();}
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError volleyError)
                        {
                            queue.stop();
                            Toast.makeText(BizeUlasin.this,getString(R.string.genel_hata),Toast.LENGTH_SHORT).show();
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String> parametreler = new HashMap<>();
                    // The body has the user id, the topic text and the trimmed description.
                    parametreler.put("id",kullaniciId);
                    parametreler.put("konu",konu);
                    parametreler.put("talep",etAciklama.getText().toString().trim());
                    return parametreler;
                }
            };
            queue.add(stringRequest);
        }
    }
}
