/*
 * Hosts the main screen, where a bottom navigation bar swaps five fragments into the mainframe
 * container, starting with fr_anasayfa. Each fragment is created once in onCreate and reused on
 * every tab selection. A warning icon, and its twin inside the Ayarlar dialog, shows while no
 * "kullanici_ad" is stored in the kullaniciBilgileri preferences. Ayarlar links to ProfilDuzenle,
 * BizeUlasin and a dialog_hakkimizda view. Back asks for confirmation and then sends the task to
 * the home screen.
 */
package com.callatia.macvar.halisahakadro;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.Fragment.fr_anasayfa;
import com.callatia.macvar.halisahakadro.Fragment.fr_kadrokur;
import com.callatia.macvar.halisahakadro.Fragment.fr_mac_istatistik;
import com.callatia.macvar.halisahakadro.Fragment.fr_profil;
import com.callatia.macvar.halisahakadro.Fragment.fr_puandurumu;
import com.callatia.macvar.halisahakadro.user.ProfilDuzenle;

public class MainActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigationView;
    private String spAd;
    private Fragment frAnasayfa;
    private fr_puandurumu frPuanDurumu;
    private fr_kadrokur frKadroKur;
    private fr_profil frProfil;
    private ImageView ivUyari;
    private fr_mac_istatistik frMacIstatistik;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bottomNavigationView=findViewById(R.id.bottombar);
        ivUyari=findViewById(R.id.ivUyari);
        frAnasayfa=new fr_anasayfa();
        frPuanDurumu=new fr_puandurumu();
        frKadroKur=new fr_kadrokur();
        frProfil=new fr_profil();
        frMacIstatistik=new fr_mac_istatistik();

        // Runs only here, so spAd and the icon keep the value read at creation even after
        // ProfilDuzenle returns, until the activity is created again.
        KayitliVerileriGetir();


        // This runs whether or not savedInstanceState is null, so after recreation the home
        // fragment replaces whatever fragment was restored.
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainframe,frAnasayfa);
        fragmentTransaction.commit();


        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()){
                    case R.id.navigation_anasayfa :
                        FragmentGetir(frAnasayfa);
                        return true;
                    case R.id.navigation_puan:
                        FragmentGetir(frPuanDurumu);
                        return true;
                    case R.id.navigation_kadro:
                        FragmentGetir(frKadroKur);
                        return true;
                    case R.id.navigation_profil:
                        FragmentGetir(frProfil);
                        return true;
                    case R.id.navigation_istatistik:
                        FragmentGetir(frMacIstatistik);
                        return true;
                }
                // Returning false for an unknown id leaves the selected item unchanged.
                return false;
            }
        });

    }

    private void KayitliVerileriGetir() {

        SharedPreferences sp=getSharedPreferences("kullaniciBilgileri",MODE_PRIVATE);
        spAd=sp.getString("kullanici_ad","");

        if(spAd.isEmpty()){
            ivUyari.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
            // a name is stored.
            ivUyari.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Replaces without adding to the back stack, so Back never steps between tabs and always
     * reaches onBackPressed. The commit is asynchronous and runs on a later main-thread pass.
     */
    private void FragmentGetir(Fragment f){
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainframe,f);
        fragmentTransaction.commit();
    }

    public void Ayarlar(View v) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        dialog.setTitle("Ayarlar");
        LayoutInflater ls=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view=ls.inflate(R.layout.dialog_ayarlar,null);
        TextView tvProfilDuzenle=view.findViewById(R.id.tvProfilDuzenle);
        TextView tvBizeUlasin=view.findViewById(R.id.tvBizeUlasin);
        TextView tvHakkimizda=view.findViewById(R.id.tvHakkimizda);
        ImageView ivUyariDiyalog=view.findViewById(R.id.ivUyariDiyalog);

        // spAd comes from onCreate, so this icon matches the one on the main screen.
        if(spAd.isEmpty()){
            ivUyariDiyalog.setVisibility(View.VISIBLE);
        }else{
            ivUyariDiyalog.setVisibility(View.INVISIBLE);
        }


        tvProfilDuzenle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(MainActivity.this, ProfilDuzenle.class);
               startActivity(intent);
            }
        });

        tvBizeUlasin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this, BizeUlasin.class);
                startActivity(intent);
            }
        });

        tvHakkimizda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens on top of the Ayarlar dialog without dismissing it, so closing this one
               // returns to Ayarlar.
               AlertDialog.Builder dialog=new AlertDialog.Builder(MainActivity.this);
                LayoutInflater ls=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                View view=ls.inflate(R.layout.dialog_hakkimizda,null);
                dialog.setView(view);
                dialog.show();
            }
        });

        dialog.setView(view);
        dialog.show();

    }


    @Override
    public void onBackPressed() {
       // Super is never called, so Back never finishes this activity. EVET moves the task behind
       // others and launches the home screen. HAYIR has a null listener, so it only closes the
       // dialog.
       AlertDialog.Builder alert=new AlertDialog.Builder(this);
       alert.setIcon(R.drawable.goal);
       alert.setTitle("Çıkış");
       alert.setMessage("Emin misiniz?");
       alert.setPositiveButton("EVET", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               moveTaskToBack(true);
               Intent intent = new Intent(Intent.ACTION_MAIN);
               intent.addCategory(Intent.CATEGORY_HOME);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(intent);
           }
       }).setNegativeButton("HAYIR", null).show();
    }
}
