/*
 * Builds a head-to-head statistics screen for two teams from a JSON array of past matches passed
 * in the "sonuc" extra. The JSON is parsed into IstatistikModel objects, and several passes over
 * that list fill text views: tournament and goal counts, first-half and full-time wins, draws and
 * defeats, outcome percentages, over/under 2.5 and both-teams-scored rates. The same list then
 * backs a RecyclerView of the matches. The call order in onCreate is required: Tanimlama creates
 * the bundle, views and list, VerileriAlveDonustur fills the list, and MacSonuclariniGetir fills
 * counter fields that MacYuzdeleriniGetir later reads. An interstitial ad is shown as soon as one
 * loads.
 */
package com.callatia.macvar.halisahakadro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.Adapter.IstatistikMacListAdapter;
import com.callatia.macvar.halisahakadro.Model.IstatistikModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IstatistikSonuc extends AppCompatActivity {
    private InterstitialAd interstitial;
    private AdRequest adRequest;
    private static final String REKLAM_ID="YOUR_AD_UNIT_ID";
    private Bundle bundle;
    /**
     * These names are compared to each match's host with equals, so a match is credited correctly
     * only when the strings agree exactly, including case and spacing.
     */
    private String takimBirGelen,takimIkiGelen;
    private JSONArray raporArray;
    private TextView tvUlke,tvTakimBir,tvTakimIki,tvToplamMacSayisi,tvToplamMacLig,tvToplamMacKupa,tvToplamMacFifa,tvToplamGolSayisi,tvMacBasiOrtalamaGol;
    private TextView tvIlkYariGalibiyetTakimBir,tvIlkYariGalibiyetTakimIki,tvMacSonucuGalibiyetTakimBir,tvMacSonucuGalibiyetTakimIki,tvMaglubiyetTakimBir,tvMaglubiyetTakimIki,tvBeraberlik;
    private TextView tvIlkYariIddaaBir,tvIlkYariIddaaSifir,tvIlkYariIddaaIki,tvMacSonucuIddaaBir,tvMacSonucuIddaaSifir,tvMacSonucuIddaaIki;
    private TextView tvIkiBucukUstuOlmaYuzdesi,tvIkiBucukAltiOlmaYuzdesi,tvKarsilikliGolYuzdesi;
    private RecyclerView rcMacList;
    private IstatistikMacListAdapter adapter;
    private ScrollView scrollView;
    private List<IstatistikModel> listModel;
    /**
     * These counters are fields because MacSonuclariniGetir fills them and MacYuzdeleriniGetir
     * divides them. They start at zero and only grow, so they are right only after exactly one
     * pass. The two Beraberlik counters keep first-half and full-time draws apart.
     */
    private int ilkyariGalibiyetBir=0,ilkyariGalibiyetIki=0,macSonuGalibiyetBir=0,macSonuGalibiyetIki=0,maglubiyetBir=0,maglubiyetIki=0,ilkyariBeraberlik=0,macSonuBeraberlik=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.istatistik_sonuc);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(REKLAM_ID);
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // Once an ad has loaded, onAdLoaded shows it straight away; the isLoaded check keeps show
        // from running without a loaded ad.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        interstitial.loadAd(adRequest);
        // Each later step depends on the one before it: the bundle and views come first, then the
        // parsed list, then the counters that the percentages read.
        Tanimlama();
        VerileriAlveDonustur();
        TakimlariGetir(listModel);
        MacSayilariniGetir(listModel);
        MacSonuclariniGetir(listModel);
        MacYuzdeleriniGetir(listModel);
        MacListesiniGetir(listModel);

    }

    /**
     * Reads the extras, binds every view and creates the empty match list that
     * VerileriAlveDonustur appends to.
     */
    private void Tanimlama()
    {
        bundle=getIntent().getExtras();
        tvUlke=findViewById(R.id.tvUlke);
        tvTakimBir=findViewById(R.id.tvTakimBir);
        tvTakimIki=findViewById(R.id.tvTakimIki);
        tvToplamMacSayisi=findViewById(R.id.tvToplamMacSayisi);
        tvToplamMacLig=findViewById(R.id.tvToplamMacLig);
        tvToplamMacKupa=findViewById(R.id.tvToplamMacKupa);
        tvToplamMacFifa=findViewById(R.id.tvToplamMacFifa);
        tvToplamGolSayisi=findViewById(R.id.tvToplamGolSayisi);
        tvMacBasiOrtalamaGol=findViewById(R.id.tvMacBasiOrtalamaGol);

        tvIlkYariGalibiyetTakimBir=findViewById(R.id.tvIlkYariGalibiyetTakimBir);
        tvIlkYariGalibiyetTakimIki=findViewById(R.id.tvIlkYariGalibiyetTakimIki);

        tvMacSonucuGalibiyetTakimBir=findViewById(R.id.tvMacSonucuGalibiyetTakimBir);
        tvMacSonucuGalibiyetTakimIki=findViewById(R.id.tvMacSonucuGalibiyetTakimIki);

        tvMaglubiyetTakimBir=findViewById(R.id.tvMaglubiyetTakimBir);
        tvMaglubiyetTakimIki=findViewById(R.id.tvMaglubiyetTakimIki);

        tvBeraberlik=findViewById(R.id.tvBeraberlik);

        tvIlkYariIddaaBir=findViewById(R.id.tvIlkYariIddaaBir);
        tvIlkYariIddaaSifir=findViewById(R.id.tvIlkYariIddaaSifir);
        tvIlkYariIddaaIki=findViewById(R.id.tvIlkYariIddaaIki);

        tvMacSonucuIddaaBir=findViewById(R.id.tvMacSonucuIddaaBir);
        tvMacSonucuIddaaSifir=findViewById(R.id.tvMacSonucuIddaaSifir);
        tvMacSonucuIddaaIki=findViewById(R.id.tvMacSonucuIddaaIki);
        tvIkiBucukUstuOlmaYuzdesi=findViewById(R.id.tvIkiBucukUstuOlmaYuzdesi);

        tvIkiBucukAltiOlmaYuzdesi=findViewById(R.id.tvIkiBucukAltiOlmaYuzdesi);
        tvKarsilikliGolYuzdesi=findViewById(R.id.tvKarsilikliGolYuzdesi);

        rcMacList=findViewById(R.id.rcMacList);

        scrollView=findViewById(R.id.scrollView);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        listModel=new ArrayList<IstatistikModel>();

    }
    /**
     * Every field is read with getString, so numeric JSON values come back as text. A missing key
     * throws JSONException, which is caught outside the loop. Parsing then stops at that element,
     * and the matches added before it stay in the list.
     */
    private void VerileriAlveDonustur()
    {
        takimBirGelen=bundle.getString("takimBir");
        takimIkiGelen=bundle.getString("takimIki");

        try {

            raporArray=new JSONArray(bundle.getString("sonuc"));

            for(int i=0;i<raporArray.length();i++)
            {
                JSONObject jsonObject=raporArray.getJSONObject(i);
                IstatistikModel istatistikModel=new IstatistikModel();
                istatistikModel.setId(jsonObject.getString("id"));
                istatistikModel.setUlke(jsonObject.getString("ulke"));
                istatistikModel.setTurnuva(jsonObject.getString("turnuva"));
                istatistikModel.setSezonBaslangic(jsonObject.getString("sezonBaslangic"));
                istatistikModel.setSezonBitis(jsonObject.getString("sezonBitis"));
                istatistikModel.setMacTarih(jsonObject.getString("macTarih"));
                istatistikModel.setTakimEvSahibi(jsonObject.getString("takimEvSahibi"));
                istatistikModel.setTakimMisafir(jsonObject.getString("takimMisafir"));
                istatistikModel.setSkorIlkYariEvSahibi(jsonObject.getString("skorIlkYariEvSahibi"));
                istatistikModel.setSkorIlkYariMisafir(jsonObject.getString("skorIlkYariMisafir"));
                istatistikModel.setSkorEvSahibi(jsonObject.getString("skorEvSahibi"));
                istatistikModel.setSkorMisafir(jsonObject.getString("skorMisafir"));
                listModel.add(istatistikModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void TakimlariGetir(List<IstatistikModel> listModel)
    {
        // The country shown is taken from the first match alone, so the list must hold at least
        // one match.
        tvUlke.setText(listModel.get(0).getUlke());
        tvTakimBir.setText(takimBirGelen);
        tvTakimIki.setText(takimIkiGelen);
    }
    /**
     * Only the exact values "LIG", "KUPA" and "FIFA" are counted by type. Any other value counts
     * only toward the total, so the three type counts can add up to less than it.
     */
    private void MacSayilariniGetir(List<IstatistikModel> listModel)
    {
        int ligSayisi=0,kupaSayisi=0,fifaSayisi=0,golSayisi=0;
        tvToplamMacSayisi.setText(String.valueOf(listModel.size()));
        for(int i=0;i<listModel.size();i++)
        {
            if(listModel.get(i).getTurnuva().equals("LIG"))
                ligSayisi++;
            else if(listModel.get(i).getTurnuva().equals("KUPA"))
                kupaSayisi++;
            else if(listModel.get(i).getTurnuva().equals("FIFA"))
                fifaSayisi++;

            // As in the later methods, a match without both final scores adds no goals.
            if(!listModel.get(i).getSkorEvSahibi().equals("") && !listModel.get(i).getSkorMisafir().equals(""))
                golSayisi += Integer.parseInt(listModel.get(i).getSkorEvSahibi()) + Integer.parseInt(listModel.get(i).getSkorMisafir());
        }
        tvToplamMacLig.setText(String.valueOf(ligSayisi));
        tvToplamMacKupa.setText(String.valueOf(kupaSayisi));
        tvToplamMacFifa.setText(String.valueOf(fifaSayisi));
        tvToplamGolSayisi.setText(String.valueOf(golSayisi));
        // The average divides by every match, including matches without scores. For example,
        // scored games of 3 and 1 goals plus one unscored game give 4/3f. That is shown as "
        // 1.33", because %10.2f pads the number to ten characters.
        float f=listModel.size();
        tvMacBasiOrtalamaGol.setText(String.format("%10.2f",golSayisi/f));
    }
    /**
     * First-half and full-time results are counted independently, so a match missing its
     * first-half score can still count at full time. Each full-time win also adds a defeat for the
     * other team, so maglubiyetBir always equals macSonuGalibiyetIki and maglubiyetIki equals
     * macSonuGalibiyetBir.
     */
    public void MacSonuclariniGetir(List<IstatistikModel> listModel)
    {
        for(int i=0;i<listModel.size();i++)
        {
            IstatistikModel istatistikModel=listModel.get(i);

            if(!istatistikModel.getSkorIlkYariEvSahibi().equals("") && !istatistikModel.getSkorIlkYariMisafir().equals(""))
            {
                int evSahibi=Integer.parseInt(istatistikModel.getSkorIlkYariEvSahibi());
                int misafir=Integer.parseInt(istatistikModel.getSkorIlkYariMisafir());
                if(evSahibi==misafir)
                    ilkyariBeraberlik=ilkyariBeraberlik+1;
                else if(evSahibi>misafir)
                {
                    // A first-half home win goes to team one only when team one is the host; for
                    // any other host it goes to team two.
                    if(istatistikModel.getTakimEvSahibi().equals(takimBirGelen)) ilkyariGalibiyetBir=ilkyariGalibiyetBir+1;
                    else ilkyariGalibiyetIki=ilkyariGalibiyetIki+1;
                }
                else if(evSahibi<misafir)
                {
                    // A first-half away win with team one hosting goes to team two; with any other
                    // host it goes to team one.
                    if(istatistikModel.getTakimEvSahibi().equals(takimBirGelen)) ilkyariGalibiyetIki=ilkyariGalibiyetIki+1;
                    else ilkyariGalibiyetBir=ilkyariGalibiyetBir+1;
                }
            }

            if(!istatistikModel.getSkorEvSahibi().equals("") && !istatistikModel.getSkorMisafir().equals(""))
            {
                int evSahibi=Integer.parseInt(istatistikModel.getSkorEvSahibi());
                int misafir=Integer.parseInt(istatistikModel.getSkorMisafir());
                if(evSahibi==misafir)
                    macSonuBeraberlik=macSonuBeraberlik+1;
                else if(evSahibi>misafir)
                {
                    // Team one is identified only as the host, so the other side of every match is
                    // taken to be team two.
                    if(istatistikModel.getTakimEvSahibi().equals(takimBirGelen))
                    {macSonuGalibiyetBir=macSonuGalibiyetBir+1;maglubiyetIki=maglubiyetIki+1;}
                    else
                    {macSonuGalibiyetIki=macSonuGalibiyetIki+1;maglubiyetBir=maglubiyetBir+1;}

                }
                else if(evSahibi<misafir)
                {
                    if(istatistikModel.getTakimEvSahibi().equals(takimBirGelen))
                    {macSonuGalibiyetIki=macSonuGalibiyetIki+1;maglubiyetBir=maglubiyetBir+1;}
                    else
                    {macSonuGalibiyetBir=macSonuGalibiyetBir+1;maglubiyetIki=maglubiyetIki+1;}

                }

            }

        }
        tvIlkYariGalibiyetTakimBir.setText(String.valueOf(ilkyariGalibiyetBir));
        tvIlkYariGalibiyetTakimIki.setText(String.valueOf(ilkyariGalibiyetIki));
        tvMacSonucuGalibiyetTakimBir.setText(String.valueOf(macSonuGalibiyetBir));
        tvMacSonucuGalibiyetTakimIki.setText(String.valueOf(macSonuGalibiyetIki));
        tvMaglubiyetTakimBir.setText(String.valueOf(maglubiyetBir));
        tvMaglubiyetTakimIki.setText(String.valueOf(maglubiyetIki));
        // Only full-time draws are shown here; first-half draws appear only as a percentage.
        tvBeraberlik.setText(String.valueOf(macSonuBeraberlik));
    }
    /**
     * Each percentage is count*100/size computed in int and only then widened to float. So 1 win
     * in 3 matches gives 100/3 = 33, shown as "%33.0". Every match is in the denominator,
     * including unscored ones, so the three outcome percentages need not add up to 100.
     */
    private void MacYuzdeleriniGetir(List<IstatistikModel> listModel)
    {

        float ilkyariYuzdeIddaaBir=ilkyariGalibiyetBir*100/listModel.size();
        tvIlkYariIddaaBir.setText("%"+ilkyariYuzdeIddaaBir);
        float ilkyariYuzdeIddaaIki=ilkyariGalibiyetIki*100/listModel.size();
        tvIlkYariIddaaIki.setText("%"+ilkyariYuzdeIddaaIki);
        float ilkyariYuzdeIddaaBeraberlik=ilkyariBeraberlik*100/listModel.size();
        tvIlkYariIddaaSifir.setText("%"+ilkyariYuzdeIddaaBeraberlik);

        float macYuzdeIddaaBir=macSonuGalibiyetBir*100/listModel.size();
        tvMacSonucuIddaaBir.setText("%"+macYuzdeIddaaBir);
        float macYuzdeIddaaIki=macSonuGalibiyetIki*100/listModel.size();
        tvMacSonucuIddaaIki.setText("%"+macYuzdeIddaaIki);
        float macYuzdeIddaaBeraberlik=macSonuBeraberlik*100/listModel.size();
        tvMacSonucuIddaaSifir.setText("%"+macYuzdeIddaaBeraberlik);
        int ikiBucukUstu=0,ikiBucukAlti=0,karsilikliGol=0;
        //2.5 Ust Alt Ve Karsilikli Gol Yuzdesi
        for(int i=0;i<listModel.size();i++)
        {
            IstatistikModel istatistikModel=listModel.get(i);
            // Only matches with both final scores enter these counts, which keeps parseInt away
            // from empty strings.
            if(!istatistikModel.getSkorMisafir().equals("") && !istatistikModel.getSkorEvSahibi().equals(""))
            {
                // A total above 2, meaning three or more goals, counts as over 2.5; anything else,
                // including 0-0, counts as under.
                if((Integer.parseInt(istatistikModel.getSkorMisafir())+Integer.parseInt(istatistikModel.getSkorEvSahibi()))>2)
                    ikiBucukUstu=ikiBucukUstu+1;
                else
                    ikiBucukAlti=ikiBucukAlti+1;
                // Both teams must score at least once, so 1-1 counts here and as under 2.5, while
                // 3-0 counts only as over.
                if((Integer.parseInt(istatistikModel.getSkorMisafir())>0)&&(Integer.parseInt(istatistikModel.getSkorEvSahibi())>0))
                {
                    karsilikliGol=karsilikliGol+1;
                }
            }
            

        }

        // These divide by all matches, so when some matches have no score the over and under
        // percentages add up to less than 100.
        float ikiBucukUstuYuzde=ikiBucukUstu*100/listModel.size();
        float ikiBucukAltYuzde=ikiBucukAlti*100/listModel.size();
        float karsilikliGolYuzde=karsilikliGol*100/listModel.size();

        tvIkiBucukUstuOlmaYuzdesi.setText("%"+ikiBucukUstuYuzde);
        tvIkiBucukAltiOlmaYuzdesi.setText("%"+ikiBucukAltYuzde);
        tvKarsilikliGolYuzdesi.setText("%"+karsilikliGolYuzde);


    }
    /**
     * The adapter gets the same list that the statistics were computed from, laid out as a
     * vertical list with a divider between rows.
     */
    private void MacListesiniGetir(List<IstatistikModel> listModel)
    {
        adapter=new IstatistikMacListAdapter(IstatistikSonuc.this,listModel);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rcMacList.setLayoutManager(mLayoutManager);
        rcMacList.setItemAnimator(new DefaultItemAnimator());
        rcMacList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rcMacList.setAdapter(adapter);
    }
}
