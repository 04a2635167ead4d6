/*
 * Reads two team names and, per team, the defans, orta and forvet counts, then checks them and
 * starts KadroSonucCift with all eight values as String extras. Both names are required, and an
 * empty count is taken as "0". Each team's three counts must add up to between 4 and 11. If a
 * check fails, a toast is shown and nothing is started. A banner ad is requested when the view is
 * created.
 */
package com.callatia.macvar.halisahakadro.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callatia.macvar.halisahakadro.KadroSonucCift;
import com.callatia.macvar.halisahakadro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class fr_kadrokur_ikitakim extends Fragment {

    Button btnolustur2;
    /**
     * Copied from the EditTexts on each click; the counts are kept and passed on as text, not as
     * numbers.
     */
    String takim1,takim2,defans1,defans2,orta1,orta2,forvet1,forvet2;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v=inflater.inflate(R.layout.fr_kadrokur_ikitakim,container,false);

        final EditText ettakim1=v.findViewById(R.id.ettakim1);
        final EditText ettakim2=v.findViewById(R.id.ettakim2);
        final EditText etDefans1=v.findViewById(R.id.etdefans1);
        final EditText etDefans2=v.findViewById(R.id.etdefans2);
        final EditText etOrta1=v.findViewById(R.id.etortasaha1);
        final EditText etOrta2=v.findViewById(R.id.etortasaha2);
        final EditText etForvet1=v.findViewById(R.id.etforvet1);
        final EditText etForvet2=v.findViewById(R.id.etforvet2);


        btnolustur2=v.findViewById(R.id.btnolustur2);


        // A new ad request is sent each time this view is created, including each time the parent
        // swaps this form back in.
        AdView mAdView = v.findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        btnolustur2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takim1=ettakim1.getText().toString();
                takim2=ettakim2.getText().toString();
                defans1=etDefans1.getText().toString();
                defans2=etDefans2.getText().toString();
                orta1=etOrta1.getText().toString();
                orta2=etOrta2.getText().toString();
                forvet1=etForvet1.getText().toString();
                forvet2=etForvet2.getText().toString();

                // Both names must be non-empty before any count is looked at; a missing name shows
                // its own toast.
                if(!takim1.isEmpty() && !takim2.isEmpty())
                {
                    // Blank counts become "0" before summing, so a team with only defans1 set to
                    // "5" and the rest blank has a total of 5.
                    if(defans1.isEmpty())
                        defans1="0";
                    if(defans2.isEmpty())
                        defans2="0";
                    if(orta1.isEmpty())
                        orta1="0";
                    if(orta2.isEmpty())
                        orta2="0";
                    if(forvet1.isEmpty())
                        forvet1="0";
                    if(forvet2.isEmpty())
                        forvet2="0";

                    // Summed from the text after blanks are replaced; for example 3, 4 and 3 give
                    // 10.
                    int toplam1=Integer.valueOf(defans1)+Integer.valueOf(orta1)+Integer.valueOf(forvet1);
                    int toplam2=Integer.valueOf(defans2)+Integer.valueOf(orta2)+Integer.valueOf(forvet2);

                    // Both bounds are exclusive, so totals of 4 to 11 pass while 3 and 12 fail;
                    // both teams must pass, and one failing team shows the same toast as two.
                    if(toplam1<12 && toplam1>3 && toplam2<12 && toplam2>3)
                    {
                        // The extras carry the text values, with "0" in place of blanks, under
                        // these eight keys.
                        Intent gecis=new Intent(getActivity(),KadroSonucCift.class);
                        gecis.putExtra("takim1",takim1);
                        gecis.putExtra("takim2",takim2);
                        gecis.putExtra("defans1",defans1);
                        gecis.putExtra("defans2",defans2);
                        gecis.putExtra("orta1",orta1);
                        gecis.putExtra("orta2",orta2);
                        gecis.putExtra("forvet1",forvet1);
                        gecis.putExtra("forvet2",forvet2);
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
