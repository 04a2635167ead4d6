/*
 * Reads one team name and five counts (defans, defansiforta, orta, ofansiforta, forvet) from the
 * form, then checks them and starts KadroSonucTek with the values as String extras, plus
 * "takimturu" set to "tek". The name is required, empty counts are taken as "0", and the five
 * counts must add up to between 4 and 11. If a check fails, a toast is shown and nothing is
 * started.
 */
package com.callatia.macvar.halisahakadro.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callatia.macvar.halisahakadro.KadroSonucTek;
import com.callatia.macvar.halisahakadro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class fr_kadrokur_tektakim extends Fragment {

    Button btnolustur;
    /**
     * Copied from the EditTexts on each click; the counts stay text and are passed on that way.
     */
    String defans,defansiforta,orta,ofansiforta,forvet,takim;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fr_kadro_kur_tektakim,container,false);


        btnolustur=v.findViewById(R.id.btnkadroolustur);

        final EditText  ettakim=v.findViewById(R.id.ettakim);
        final EditText etdefans=v.findViewById(R.id.etdefans);
        final EditText etdefansiforta=v.findViewById(R.id.etdefansifortasaha);
        final EditText etorta=v.findViewById(R.id.etortasaha);
        final EditText etofansiforta=v.findViewById(R.id.etofansifortasaha);
        final EditText etforvet=v.findViewById(R.id.etforvet);

        AdView mAdView = v.findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);





        btnolustur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                defans=etdefans.getText().toString();
                defansiforta=etdefansiforta.getText().toString();
                orta=etorta.getText().toString();
                ofansiforta=etofansiforta.getText().toString();
                forvet=etforvet.getText().toString();
                takim=ettakim.getText().toString();

                // The name is checked before the counts; an empty name shows its own toast.
                if(!takim.isEmpty())
                {
                    // Blank counts become "0" here, so they still parse and also reach the next
                    // screen as "0".
                    if(defans.isEmpty())
                        defans="0";
                    if(defansiforta.isEmpty())
                    defansiforta="0";
                    if(orta.isEmpty())
                        orta="0";
                    if(ofansiforta.isEmpty())
                        ofansiforta="0";
                    if(forvet.isEmpty())
                        forvet="0";


                    // For example 2, 1, 3, 1 and 2 give 9, which passes; five blank fields give 0,
                    // which fails.
                    int toplamdeger=Integer.valueOf(defans)+Integer.valueOf(defansiforta)+Integer.valueOf(orta)+Integer.valueOf(ofansiforta)+Integer.valueOf(forvet);

                    // Both bounds are exclusive, so totals of 4 to 11 pass and 3 or 12 fail.
                    if(toplamdeger<12 && toplamdeger >3)
                    {
                        Intent gecis=new Intent(getActivity(),KadroSonucTek.class);
                        // The only extra not taken from the form; it always carries "tek".
                        gecis.putExtra("takimturu","tek");
                        gecis.putExtra("takim",takim);
                        gecis.putExtra("defans",defans);
                        gecis.putExtra("defansiforta",defansiforta);
                        gecis.putExtra("orta",orta);
                        gecis.putExtra("ofansiforta",ofansiforta);
                        gecis.putExtra("forvet",forvet);
                        startActivity(gecis);

                    }
                    else
                        Toast.makeText(getActivity(), "Takım sayısı 11'den fazla ve 5'ten az olamaz.", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getActivity(), "Lütfen takım ismi giriniz", Toast.LENGTH_SHORT).show();





            }
        });
        return v;
    }
}
