/*
 * Turns a list of news items into list rows, each showing the headline, a fixed source label and a
 * picture whose address is cut out of the item's description text. Tapping a row extracts the same
 * picture address again and opens HaberDetay with the link, picture address and headline as
 * extras. The context must be an Activity, since rows are inflated through its layout inflater.
 */
package com.callatia.macvar.halisahakadro.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.HaberDetay;
import com.callatia.macvar.halisahakadro.Model.HaberModel;
import com.callatia.macvar.halisahakadro.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HaberAdapter extends BaseAdapter {

    private List<HaberModel> modelList;
    private Context context;

    public HaberAdapter(Context context, List<HaberModel> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast requires the adapter to be built with an Activity context; any other Context
        // type fails here with a ClassCastException.
        RelativeLayout relativeLayout = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.item_haber, null);

        TextView tvbaslik = relativeLayout.findViewById(R.id.tvbaslik);
        TextView tvkaynak = relativeLayout.findViewById(R.id.tvkaynak);
        ImageView imageView = relativeLayout.findViewById(R.id.ivfoto);

        tvkaynak.setText("Kaynak: FOTOMAÇ");

        final HaberModel model = modelList.get(position);

        // "&#39;" becomes an apostrophe followed by a space.
        tvbaslik.setText(model.getBaslik().replace("&#39;","' "));

        String description = model.getAciklama();
        String[] desc = description.split("alt=");
        // Only the text before the first "alt=" is used, minus its first 10 and last 2 characters,
        // so a 40-character prefix yields characters 10 to 37. That prefix needs at least 12
        // characters, or substring throws.
        String imageUrl = desc[0].substring(10,desc[0].length()-2);

        Picasso.with(context).load(imageUrl).into(imageView);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlLink = model.getAdres();
                String aciklama = model.getAciklama();

                // Repeats the extraction done in getView, so the detail screen gets the same
                // address the row loaded.
                String imageLink = aciklama.split("alt=")[0].substring(10,aciklama.split("alt=")[0].length()-2);
                String title = model.getBaslik();
                linkiAc(urlLink,imageLink,title);
            }
        });
        return relativeLayout;
    }

    private void linkiAc(String urlLink,String imageLink,String title) {

        Intent intent = new Intent(context, HaberDetay.class);
        intent.putExtra("link", urlLink);
        intent.putExtra("image", imageLink);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
