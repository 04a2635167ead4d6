/*
 * Lets the user choose between a one-team and a two-team lineup form. Both child fragments are
 * created with the view, the one-team form goes into the child frame at once, and a RadioGroup
 * listener swaps the frame's content between the two. getChildFragmentManager is used so the forms
 * belong to this fragment rather than to the activity.
 */
package com.callatia.macvar.halisahakadro.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callatia.macvar.halisahakadro.R;

public class fr_kadrokur extends Fragment {

    private FrameLayout frameChild;
    private fr_kadrokur_tektakim frTekTakim;
    private fr_kadrokur_ikitakim frIkiTakim;
    private RadioGroup rg;
    private RadioButton radioButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v=inflater.inflate(R.layout.fr_kadrokur,container,false);
        // Created once per view, so switching back and forth reuses the same two instances instead
        // of building new ones.
        frTekTakim=new fr_kadrokur_tektakim();
        frIkiTakim=new fr_kadrokur_ikitakim();
        frameChild=v.findViewById(R.id.childframe);
        rg=v.findViewById(R.id.rg);

        FragmentManager fm=getChildFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        // The one-team form shows by default, before any radio button is checked.
        transaction.replace(R.id.childframe,frTekTakim);
        transaction.commit();


        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioButton=v.findViewById(rg.getCheckedRadioButtonId());



                // The choice depends on the checked button's label matching "Tek Takım"; any other
                // label shows the two-team form.
                if(radioButton.getText().equals("Tek Takım"))
                {
                    FragmentManager fm=getChildFragmentManager();
                    FragmentTransaction transTek=fm.beginTransaction();
                    transTek.replace(R.id.childframe,frTekTakim);
                    transTek.commit();
                }
                else
                {
                    FragmentManager fm=getChildFragmentManager();
                    FragmentTransaction transIki=fm.beginTransaction();
                    transIki.replace(R.id.childframe,frIkiTakim);
                    transIki.commit();
                }
            }
        });





        return v;
    }
}
