/*
 * Shows the signed-in user's saved profile and squads, and lets a squad be deleted by swiping its
 * row left. Profile labels come from the kullaniciBilgileri preferences. Squads are fetched with a
 * POST and appended to a list shared with KadroListAdapter. Views, preferences and the adapter are
 * set up in onCreateView, and the loading done in onActivityCreated relies on that order. A swipe
 * removes the row locally and sends a delete for its id at the same time.
 */
package com.callatia.macvar.halisahakadro.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.callatia.macvar.halisahakadro.Adapter.KadroListAdapter;
import com.callatia.macvar.halisahakadro.Helper.RecyclerKadroTouchHelper;
import com.callatia.macvar.halisahakadro.Helper.RecyclerKadroTouchHelperListener;
import com.callatia.macvar.halisahakadro.Model.KadroModel;
import com.callatia.macvar.halisahakadro.R;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fr_profil extends Fragment implements RecyclerKadroTouchHelperListener {

    /**
     * The list handed to the adapter. The squad fetch appends to it and then notifies the adapter.
     */
    private List<KadroModel> list;
    private KadroListAdapter adapter;
    private TextView tvProfilIsim, tvProfilTakim, tvProfilSirtNoForma;
    private ImageView ivProfilKullaniciFoto;
    private String kullaniciId;
    private SharedPreferences preferences;
    AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fr_profil,container,false);

        mAdView = v.findViewById(R.id.adView);

        setHasOptionsMenu(true);

        // Kept as a field because ProfilBilgileriniGetir later reads several more keys from it.
        preferences = getActivity().getSharedPreferences("kullaniciBilgileri",Context.MODE_PRIVATE);
        kullaniciId = preferences.getString("kullanici_id",null);

        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);

        tvProfilIsim = v.findViewById(R.id.tvProfilIsim);
        tvProfilTakim = v.findViewById(R.id.tvProfilFavoriTakim);
        tvProfilSirtNoForma = v.findViewById(R.id.tvSirtNoProfil);
        ivProfilKullaniciFoto = v.findViewById(R.id.ivProfilForma);

        list = new ArrayList<>();
        adapter = new KadroListAdapter(getActivity(),list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);



        // Created with 0 and ItemTouchHelper.LEFT and with this fragment as listener, so swipes
        // reach onSwiped below.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallBack = new RecyclerKadroTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallBack).attachToRecyclerView(recyclerView);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both calls use the views and preferences from onCreateView, which has already run by
        // this point.
        ProfilBilgileriniGetir();
        KadrolariGetir();

    }


    /**
     * Fills each label only when its preference holds something other than its default marker (AD,
     * TAKIM, 0, bos) and is not empty; otherwise the layout's own text stays. Only the first name
     * is checked, so a saved name with no saved surname is shown followed by SOYAD.
     */
    @SuppressLint("SetTextI18n")
    private void ProfilBilgileriniGetir(){

        String isim = preferences.getString("kullanici_ad","AD");
        String soyisim = preferences.getString("kullanici_soyad","SOYAD");
        if(!isim.equals("AD") && isim != null && !isim.equals("")){
            tvProfilIsim.setText(isim+" "+soyisim);
        }

        String takim = preferences.getString("kullanici_takim","TAKIM");
        if(!takim.equals("TAKIM") && takim != null && !takim.equals("")){
            tvProfilTakim.setText(takim);
        }

        String sirtNo = preferences.getString("kullanici_sirtNo","0");
        if(!sirtNo.equals("0") && sirtNo != null && !sirtNo.equals("")){
            tvProfilSirtNoForma.setText(sirtNo);
        }

        String url = preferences.getString("kullanici_formaUrl","bos");
        Log.d("URL",url);

        // Picasso loads the jersey image from the saved address asynchronously, and only when an
        // address was stored.
        if(!url.equals("bos") && url != null && !url.equals(""))
            Picasso.with(getActivity()).load(url).into(ivProfilKullaniciFoto);
    }

    /**
     * Requests the user's squads and appends one KadroModel per reply object. Each object must
     * carry kadroAdi, kadroTarih, kadroId and kadroTip.
     */
    private void KadrolariGetir(){

        // Each request has its own queue, stopped once the reply or the error has come.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.url_kadro), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {

                    // The list is created empty in onCreateView, so appending here does not
                    // duplicate rows from an earlier view.
                    JSONArray array = new JSONArray(response);

                    for(int i=0; i<array.length(); i++){
                        JSONObject object = array.getJSONObject(i);

                        KadroModel model = new KadroModel();
                        model.setTeamName(object.getString("kadroAdi"));
                        model.setTeamDate(object.getString("kadroTarih"));
                        model.setId(object.getString("kadroId"));
                        model.setTeamKind(object.getString("kadroTip"));
                        list.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is notified even after a parse error, so the rows read before the
                // error are shown.
                adapter.notifyDataSetChanged();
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
                map.put("sorgu", "kadrolariGetirProfil");
                map.put("kullaniciId", kullaniciId);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * The id must be numeric text, because Integer.parseInt throws on anything else.
     */
    private void itemSil(String id){
        KadroSil(Integer.parseInt(id));
    }

    /**
     * Asks the server to delete the squad with this id and reports the outcome in a toast.
     */
    private void KadroSil(final int id){

        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.url_kadro), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                // The user may have left the screen before the reply came.
                if (!isAdded()) return;
                // Only this exact reply counts as failure. Any other text shows the deleted
                // message.
                if(response.equals("Silme basarisiz")){
                    Toast.makeText(getActivity(), getString(R.string.genel_hata), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), getString(R.string.uyari_kadro_sil), Toast.LENGTH_SHORT).show();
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
                map.put("sorgu", "kadroSil");
                map.put("id",String.valueOf(id));
                return map;
            }
        };
        requestQueue.add(request);

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

        if (viewHolder instanceof KadroListAdapter.MyViewHolder) {

            // The id is read before the row is removed, because afterwards the same position
            // points to a different squad or to none.
            final String id  = list.get(viewHolder.getAdapterPosition()).getId();
            itemSil(id);

            // remove the item from recycler view
            int deletedIndex = viewHolder.getAdapterPosition();
            // The row is removed at once, without waiting for the reply, and stays removed even if
            // the server reports failure.
            adapter.removeItem(deletedIndex);
            adapter.notifyDataSetChanged();

        }
    }
}
