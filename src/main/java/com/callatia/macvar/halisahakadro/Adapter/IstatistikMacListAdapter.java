/*
 * Binds match results to RecyclerView rows: the date, both team names, the half-time score in
 * parentheses and the bold full-time score. Each bind first clears any winner styling. It then
 * highlights the home or away team name when both final scores are present and one is higher. A
 * draw leaves both names plain.
 */
package com.callatia.macvar.halisahakadro.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.Model.IstatistikModel;
import com.callatia.macvar.halisahakadro.R;

import java.util.List;

public class IstatistikMacListAdapter extends RecyclerView.Adapter<IstatistikMacListAdapter.MyViewHolder> {

    private Context context;
    private List<IstatistikModel> list;

    /**
     * Holds the five TextViews of one row, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvItemTarih,tvItemTakimBir,tvItemSonuc,tvItemTakimIki,tvItemIlkyari;

        public MyViewHolder(View view) {
            super(view);
            tvItemTarih = view.findViewById(R.id.tvItemTarih);
            tvItemTakimBir = view.findViewById(R.id.tvItemTakimBir);
            tvItemSonuc = view.findViewById(R.id.tvItemSonuc);
            tvItemTakimIki = view.findViewById(R.id.tvItemTakimIki);
            tvItemIlkyari = view.findViewById(R.id.tvItemIlkyari);
        }
    }

    public IstatistikMacListAdapter(Context context, List<IstatistikModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout parameters but not attached, since
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mac, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final IstatistikModel model = list.get(position);

        holder.tvItemTakimBir.setText(model.getTakimEvSahibi());
        holder.tvItemTakimIki.setText(model.getTakimMisafir());
        holder.tvItemTarih.setText(model.getMacTarih());

        // Half-time scores are shown as given, so home 1 and away 0 reads "(1 - 0)", and empty
        // scores give "( - )".
        holder.tvItemIlkyari.setText("("+model.getSkorIlkYariEvSahibi()+" - "+model.getSkorIlkYariMisafir()+")");
        holder.tvItemSonuc.setText(model.getSkorEvSahibi()+" - "+model.getSkorMisafir());
        // Bold black is set on every bind, so the score style never depends on what a recycled row
        // showed before.
        holder.tvItemSonuc.setTypeface(null, Typeface.BOLD);
        holder.tvItemSonuc.setTextColor(Color.BLACK);


        // A recycled row may still carry another match's highlight, so both teams start plain.
        holder.tvItemTakimBir.setBackgroundResource(0);
        holder.tvItemTakimBir.setTextColor(Color.BLACK);
        holder.tvItemTakimBir.setTypeface(null, Typeface.NORMAL);
        holder.tvItemTakimIki.setBackgroundResource(0);
        holder.tvItemTakimIki.setTextColor(Color.BLACK);
        holder.tvItemTakimIki.setTypeface(null, Typeface.NORMAL);

        // The winner is highlighted: the home team in colorPrimary, the away team in colorAccent.
        // A match without both final scores, such as an unplayed one, has no winner.
        boolean skorVar = !model.getSkorEvSahibi().equals("") && !model.getSkorMisafir().equals("");
        // Scores compare as integers, so "10" beats "9"; a non-empty score that is not a whole
        // number makes parseInt throw. Example: 3 to 1 styles the home name, 1 to 3 the away name,
        // and 2 to 2 neither.
        if(skorVar && Integer.parseInt(model.getSkorEvSahibi()) > Integer.parseInt(model.getSkorMisafir())){
            holder.tvItemTakimBir.setBackgroundResource(R.color.colorPrimary);
            holder.tvItemTakimBir.setTextColor(Color.WHITE);
            holder.tvItemTakimBir.setTypeface(null, Typeface.BOLD);
        }else if(skorVar && Integer.parseInt(model.getSkorEvSahibi()) < Integer.parseInt(model.getSkorMisafir())){
            holder.tvItemTakimIki.setBackgroundResource(R.color.colorAccent);
            holder.tvItemTakimIki.setTextColor(Color.WHITE);
            holder.tvItemTakimIki.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
