/*
 * Builds a column of player rows inside a given LinearLayout and, for each row, a dialog that
 * edits that player's name, shirt number and jersey picture. alertPlayer makes blank rows, while
 * alertPlayerDuzenle fills them from a string of "-"-separated entries. In a dialog, UlkeleriGetir
 * fills the country spinner from the server. Each country selection calls TakimlariGetir, which
 * replaces the shared team and jersey lists and refills the team spinner, and each team selection
 * previews that team's three jerseys. Pressing TAMAM writes the edits back into the clicked row
 * and loads the chosen jersey into its image, tagging the image with a key for that jersey.
 */
package com.callatia.macvar.halisahakadro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the player rows and the edit dialog each row opens. All dialogs from one instance share
 * the fields below, so the last team list loaded and the last country id belong to whichever
 * dialog ran most recently. Each dialog starts with no jersey chosen.
 */
public class Alerts
{
    /**
     * sayiForma is 1 to 3 for a jersey picked in the radio group and 0 otherwise. Opening a dialog
     * sets it back to 0, so an earlier choice does not carry into the next dialog.
     */
    private int sayiForma,ulkeId;
    /**
     * Entries from the last alertPlayerDuzenle call made with arrayKontrol 1, one "-"-separated
     * player entry per element.
     */
    private String[] oyuncular;
    /**
     * Parallel lists filled together by TakimlariGetir in the order of the server's array, so
     * index i of each list and position i of the team spinner all refer to the same team.
     */
    private List<String> takimAdi, formaBir, formaIki, formaUc;

    /**
     * Clears the container and adds uzunluk empty rows from item_oyuncu, each with the same
     * weight; uzunluk 0 leaves the container empty.
     */
    public void alertPlayer(final LinearLayout lyOyuncular, final Context context, final int uzunluk)
    {
        lyOyuncular.removeAllViews();
        lyOyuncular.setPadding(0,0,0,0);

        for (int i=0;i<uzunluk;i++)
        {
            LinearLayout.LayoutParams oyuncuParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f
            );

            // Inflated with no parent, so the row's size comes from oyuncuParams when it is added
            // below.
            final View viewOyuncu = LayoutInflater.from(context).inflate(R.layout.item_oyuncu,null);
            lyOyuncular.addView(viewOyuncu,oyuncuParams);

            // Each row gets its own listener holding viewOyuncu, so TAMAM writes into the row that
            // was tapped and not into the last one built.
            viewOyuncu.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View viewAlert = layoutInflater.inflate(R.layout.dialog_oyuncu,null);

                    final EditText etIsim = viewAlert.findViewById(R.id.etoyuncuismi);
                    final EditText etSirtNo = viewAlert.findViewById(R.id.etsirtno);
                    final Spinner spUlke = viewAlert.findViewById(R.id.spUlkeIsmi);
                    final Spinner spTakim = viewAlert.findViewById(R.id.sptakımismi);
                    RadioGroup rbFormaSayi = viewAlert.findViewById(R.id.rgAlert);
                    final LinearLayout lyFormalar = viewAlert.findViewById(R.id.lyAlertForma);
                    // Looked up in the tapped row v, not in the dialog, so the chosen jersey is
                    // shown in the row itself.
                    final ImageView ivtakim = v.findViewById(R.id.ivtakim);
                    sayiForma=0;

                    // Three preview images created once per dialog and reused for every team the
                    // user picks.
                    final ImageView imageView1 = new ImageView(context);
                    final ImageView imageView2 = new ImageView(context);
                    final ImageView imageView3 = new ImageView(context);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f
                    );

                    // The request is asynchronous; team loading starts only when the country
                    // spinner reports a selection after its adapter is set.
                    UlkeleriGetir(context,spUlke);

                    spUlke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l)
                        {
                            // The country id sent to the server is the spinner position plus one,
                            // e.g. position 2 sends ulkeId 3.
                            ulkeId=spUlke.getSelectedItemPosition() + 1;
                            TakimlariGetir(context,spTakim);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent){}
                    });

                    spTakim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l)
                        {
                            // Needed because the same three ImageViews are added again below;
                            // Android throws if a view that already has a parent is added a second
                            // time.
                            lyFormalar.removeAllViews();

                            // The spinner position indexes all three jersey lists, since they were
                            // filled in the same order as the spinner items.
                            int itemPosition = spTakim.getSelectedItemPosition();

                            Picasso.with(context).load(formaBir.get(itemPosition)).into(imageView1);
                            Picasso.with(context).load(formaIki.get(itemPosition)).into(imageView2);
                            Picasso.with(context).load(formaUc.get(itemPosition)).into(imageView3);

                            lyFormalar.addView(imageView1,params);
                            lyFormalar.addView(imageView2,params);
                            lyFormalar.addView(imageView3,params);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent){}
                    });

                    rbFormaSayi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId)
                        {
                            // Any id other than the three buttons, including -1 when the group is
                            // cleared, counts as no choice.
                            switch(checkedId)
                            {
                                case R.id.rb1: sayiForma=1;break;
                                case R.id.rb2: sayiForma=2;break;
                                case R.id.rb3: sayiForma=3;break;
                                default: sayiForma=0;break;
                            }
                        }
                    });

                    builder.setView(viewAlert);
                    builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // itemSelect indexes the shared jersey lists.
                            int itemSelect = spTakim.getSelectedItemPosition();

                            // The row's text views are found at click time in the row captured for
                            // this dialog.
                            TextView tvisim = viewOyuncu.findViewById(R.id.tvoyuncuismi);
                            TextView tvsirt = viewOyuncu.findViewById(R.id.tvSirtNo);

                            // Name and number are written before the team range check, so they
                            // change even when no team list has loaded.
                            tvsirt.setText(etSirtNo.getText().toString());
                            tvisim.setText(etIsim.getText().toString());
                            // With no team list loaded, or a failed one, the row keeps its jersey.
                            if (itemSelect < 0 || itemSelect >= takimAdi.size()) return;

                            // With no radio choice the first jersey is shown and the tag is built
                            // from the team name, e.g. "ABC" gives "abc1", since names were stored
                            // in upper case.
                            if (sayiForma==0)
                            {
                                Picasso.with(context).load(formaBir.get(itemSelect)).into(ivtakim);
                                ivtakim.setTag(takimAdi.get(itemSelect).toLowerCase()+"1");
                            }
                            else if (sayiForma==1)
                            {
                                Picasso.with(context).load(formaBir.get(itemSelect)).into(ivtakim);
                                // The tag is the lowercased jersey URL with each occurrence of the
                                // url_forma_container string removed, the same form that
                                // alertPlayerDuzenle appends to that string to rebuild a URL.
                                ivtakim.setTag(formaBir.get(itemSelect).toLowerCase().replace
                                        (context.getString(R.string.url_forma_container),""));
                            }
                            else if (sayiForma==2)
                            {
                                Picasso.with(context).load(formaIki.get(itemSelect)).into(ivtakim);
                                ivtakim.setTag(formaIki.get(itemSelect).toLowerCase().replace
                                        (context.getString(R.string.url_forma_container),""));
                            }
                            else if (sayiForma==3)
                            {
                                Picasso.with(context).load(formaUc.get(itemSelect)).into(ivtakim);
                                ivtakim.setTag(formaUc.get(itemSelect).toLowerCase().replace
                                        (context.getString(R.string.url_forma_container),""));
                            }
                        }
                    }).setNegativeButton("İPTAL",null).show();
                }
            });
        }
    }

    /**
     * Same rows and dialog as alertPlayer, but each row starts filled. With arrayKontrol 1 the
     * string is split on ";" into one entry per row; otherwise the whole string is one entry
     * reused for every row.
     */
    public void alertPlayerDuzenle(final LinearLayout lyOyuncular, final Context context, final String arrayOyuncular,
                                   final int uzunluk, int arrayKontrol)
    {
        lyOyuncular.removeAllViews();
        lyOyuncular.setPadding(0,0,0,0);

        if (arrayKontrol==1) {oyuncular = arrayOyuncular.split(";");}

        for (int i=0;i<uzunluk;i++)
        {
            LinearLayout.LayoutParams oyuncuParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f
            );

            final View viewItemOyuncu = LayoutInflater.from(context).inflate(R.layout.item_oyuncu,null);

            final TextView tvOyuncuIsmi = viewItemOyuncu.findViewById(R.id.tvoyuncuismi);
            final TextView tvSirtNo = viewItemOyuncu.findViewById(R.id.tvSirtNo);
            final ImageView ivForma = viewItemOyuncu.findViewById(R.id.ivtakim);

            final String ulkeIsmi;

            if (arrayKontrol==1)
            {
                // oyuncular[i] is read for each i below uzunluk, so the split must yield at least
                // uzunluk entries. Splitting "A-B-7" gives name "A", second field "B" and number
                // "7"; with only two parts the number stays blank, and a name that contains "-"
                // shifts every later field.
                String arrayParcala[] = oyuncular[i].split("-");
                tvOyuncuIsmi.setText(arrayParcala[0]);
                ulkeIsmi=arrayParcala[1];
                if (arrayParcala.length>2)
                {
                    tvSirtNo.setText(arrayParcala[2]);
                }
            }
            else
            {
                String arrayParcala[] = arrayOyuncular.split("-");
                tvOyuncuIsmi.setText(arrayParcala[0]);
                ulkeIsmi=arrayParcala[1];
                if (arrayParcala.length>2)
                {
                    tvSirtNo.setText(arrayParcala[2]);
                }
            }

            // Only these two exact spellings match; any other mix of cases goes to the URL branch.
            if (ulkeIsmi.equals("türkiye") || ulkeIsmi.equals("TÜRKİYE"))
            {
                // This branch sets no tag, so such a row's image keeps whatever tag it had, which
                // for a new row is none.
                ivForma.setImageResource(R.drawable.ic_forma);
            }
            else
            {
                // The jersey URL is the url_forma_container string followed by the second field,
                // and the tag is that field, matching the form TAMAM writes for jersey choices 1
                // to 3.
                Picasso.with(context).load(context.getString(R.string.url_forma_container) + ulkeIsmi)
                        .into(ivForma);
                ivForma.setTag(ulkeIsmi);
            }

            lyOyuncular.addView(viewItemOyuncu,oyuncuParams);

            // The dialog flow below is the same as in alertPlayer and shares the same fields, so a
            // dialog opened here and one opened there overwrite each other's team lists and jersey
            // choice.
            viewItemOyuncu.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View viewAlert = layoutInflater.inflate(R.layout.dialog_oyuncu, null);

                    final EditText etIsim = viewAlert.findViewById(R.id.etoyuncuismi);
                    final EditText etSirtNo = viewAlert.findViewById(R.id.etsirtno);
                    final Spinner spUlke = viewAlert.findViewById(R.id.spUlkeIsmi);
                    final Spinner spTakim = viewAlert.findViewById(R.id.sptakımismi);
                    RadioGroup rbFormaSayi = viewAlert.findViewById(R.id.rgAlert);
                    final LinearLayout lyFormalar = viewAlert.findViewById(R.id.lyAlertForma);
                    // The row v is the one tapped, so the image updated by TAMAM belongs to that
                    // row.
                    final ImageView ivtakim = v.findViewById(R.id.ivtakim);
                    sayiForma=0;

                    final ImageView imageView1 = new ImageView(context);
                    final ImageView imageView2 = new ImageView(context);
                    final ImageView imageView3 = new ImageView(context);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f
                    );

                    UlkeleriGetir(context, spUlke);

                    spUlke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l)
                        {
                            // Same mapping as in alertPlayer: position plus one, e.g. position 0
                            // sends ulkeId 1.
                            ulkeId=spUlke.getSelectedItemPosition() + 1;
                            TakimlariGetir(context,spTakim);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent){}
                    });

                    spTakim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l)
                        {
                            // Cleared first because the same three preview images are re-added on
                            // every team selection.
                            lyFormalar.removeAllViews();

                            int itemPosition = spTakim.getSelectedItemPosition();

                            Picasso.with(context).load(formaBir.get(itemPosition)).into(imageView1);
                            Picasso.with(context).load(formaIki.get(itemPosition)).into(imageView2);
                            Picasso.with(context).load(formaUc.get(itemPosition)).into(imageView3);

                            lyFormalar.addView(imageView1,params);
                            lyFormalar.addView(imageView2,params);
                            lyFormalar.addView(imageView3,params);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent){}
                    });

                    rbFormaSayi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId)
                        {
                            switch(checkedId)
                            {
                                case R.id.rb1: sayiForma=1;break;
                                case R.id.rb2: sayiForma=2;break;
                                case R.id.rb3: sayiForma=3;break;
                                default: sayiForma=0;break;
                            }
                        }
                    });

                    builder.setView(viewAlert);
                    builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Read when TAMAM is pressed, so it indexes whichever team list the
                            // last accepted reply stored.
                            int itemSelect = spTakim.getSelectedItemPosition();

                            TextView tvisim = viewItemOyuncu.findViewById(R.id.tvoyuncuismi);
                            TextView tvsirt = viewItemOyuncu.findViewById(R.id.tvSirtNo);

                            tvsirt.setText(etSirtNo.getText().toString());
                            tvisim.setText(etIsim.getText().toString());
                            // With no team adapter the position is -1 and the row keeps its
                            // jersey.
                            if (itemSelect < 0 || itemSelect >= takimAdi.size()) return;

                            if (sayiForma==0)
                            {
                                Picasso.with(context).load(formaBir.get(itemSelect)).into(ivtakim);
                                // Tag built from the stored upper-case team name, lowercased, with
                                // "1" appended.
                                ivtakim.setTag(takimAdi.get(itemSelect).toLowerCase()+"1");
                            }
                            else if (sayiForma==1)
                            {
                                Picasso.with(context).load(formaBir.get(itemSelect)).into(ivtakim);
                                // The same prefix as the first dialog's, so that tags from the two
                                // dialogs match.
                                ivtakim.setTag(formaBir.get(itemSelect).toLowerCase().replace(context.getString(R.string.url_forma_container),""));
                            }
                            else if (sayiForma==2)
                            {
                                Picasso.with(context).load(formaIki.get(itemSelect)).into(ivtakim);
                                // Same tag rule as for the first and third jerseys.
                                ivtakim.setTag(formaIki.get(itemSelect).toLowerCase().replace(context.getString(R.string.url_forma_container),""));
                            }
                            else if (sayiForma==3)
                            {
                                Picasso.with(context).load(formaUc.get(itemSelect)).into(ivtakim);
                                ivtakim.setTag(formaUc.get(itemSelect).toLowerCase().replace(context.getString(R.string.url_forma_container),""));
                            }
                        }
                    }).setNegativeButton("İPTAL", null).show();
                }
            });
        }
    }

    //Sunucudan ülkeleri getir. Ülkeler spinnerinde göster.
    private void UlkeleriGetir(final Context context, final Spinner spUlke)
    {
        // Filled only inside the reply handler, so the spinner stays empty until the reply
        // arrives.
        final List<String> ulkeler = new ArrayList<>();

        // Each request has its own queue, stopped once the reply or the error has come.
        final RequestQueue queue = Volley.newRequestQueue(context);
        //AlertDialog ile Oyuncuların ülkelerini getir
        StringRequest stringRequest = new StringRequest(Request.Method.POST, context.getString(R.string.url_forma), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                // Stopped first so the queue's threads end whether or not the reply parses.
                queue.stop();
                try
                {
                    // If parsing fails partway, the names read before the error are still shown.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ulkeler.add(jsonObject.getString("ad"));
                    }
                } catch (JSONException e) {e.printStackTrace();}
                // An empty array leaves the spinner with no selection, so no team request follows.
                spUlke.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                        ulkeler));
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError) {queue.stop();}
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> parametreler = new HashMap<>();
                // The request body is just sorgu=ulkeleriGetir.
                parametreler.put("sorgu","ulkeleriGetir");
                return parametreler;
            }
        };
        queue.add(stringRequest);
    }

    //Sunucudan takımları getir. Takımlar bir spinner'de göster.
    private void TakimlariGetir(final Context context, final Spinner spTakim)
    {
        // A fresh queue per team request, stopped in both the reply and the error handler.
        final RequestQueue queue = Volley.newRequestQueue(context);
        // The country this request is for: a reply for a country no longer selected is dropped.
        final int istenenUlkeId = ulkeId;
        //Oyuncuların takımlarını sunucudan getir.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, context.getString(R.string.url_forma), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                queue.stop();
                // Compares with ulkeId at reply time: if the user picked another country
                // meanwhile, this reply is ignored and the later one fills the lists.
                if (istenenUlkeId != ulkeId) return;
                // On this reply the previous lists and team spinner stay as they were, so the
                // teams of the last country that had any remain on show.
                if (!s.equals("sonuc bulunamadi"))
                {
                    // New lists replace the shared ones before parsing; the spinner gets its
                    // adapter only when the whole array has parsed.
                    takimAdi = new ArrayList<>();
                    formaBir = new ArrayList<>();
                    formaIki = new ArrayList<>();
                    formaUc = new ArrayList<>();
                    try
                    {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i<jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Stored in upper case for the spinner; the sayiForma 0 tag lowercases
                            // it again.
                            takimAdi.add(jsonObject.getString("takim_ad").toUpperCase());
                            formaBir.add(jsonObject.getString("forma_bir"));
                            formaIki.add(jsonObject.getString("forma_iki"));
                            formaUc.add(jsonObject.getString("forma_uc"));
                        }

                        spTakim.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                                takimAdi));
                    }
                    catch (JSONException e){e.printStackTrace();}
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError) {queue.stop();}
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> parametreler = new HashMap<>();
                parametreler.put("sorgu","formalariGetir");
                // The country id is sent as a decimal string, e.g. 3 becomes "3".
                parametreler.put("ulkeId",String.valueOf(ulkeId));
                return parametreler;
            }
        };
        queue.add(stringRequest);
    }
}
