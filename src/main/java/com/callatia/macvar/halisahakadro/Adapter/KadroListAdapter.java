/*
 * Shows saved team lineups in a RecyclerView and opens the matching editor when a row's foreground
 * is tapped. Kind "1" goes to KadroDuzenleTek, kind "2" goes to KadroDuzenleCift, and any other
 * kind does nothing. removeItem and restoreItem change the backing list in place, so the list
 * passed to the constructor is shared with the caller.
 */
package com.callatia.macvar.halisahakadro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callatia.macvar.halisahakadro.KadroDuzenleCift;
import com.callatia.macvar.halisahakadro.KadroDuzenleTek;
import com.callatia.macvar.halisahakadro.Model.KadroModel;
import com.callatia.macvar.halisahakadro.R;

import java.util.List;

public class KadroListAdapter extends RecyclerView.Adapter<KadroListAdapter.MyViewHolder> {

    private Context context;
    private List<KadroModel> list;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView takimName, date;
        public RelativeLayout viewBackground;
        public LinearLayout viewForeground;

        public MyViewHolder(View view) {
            super(view);
            takimName = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
        }
    }

    public KadroListAdapter(Context context, List<KadroModel> list) {
        this.context = context;

        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kadro, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final KadroModel kadroModel = list.get(position);
        // The last nine characters of the stored date are dropped, so a 19-character value shows
        // its first 10. A value shorter than nine characters makes substring throw.
        holder.date.setText(kadroModel.getTeamDate().substring(0,kadroModel.getTeamDate().length()-9));
        // The team id is kept as the row view's tag, so code holding only the view can tell which
        // team it shows.
        holder.itemView.setTag(kadroModel.getId());

        final String kadroTur = kadroModel.getTeamKind();

        // Kind "1" rows get " TAKIMI" appended to the team name; all other rows show the name
        // alone.
        if(kadroTur.equals("1")){
            holder.takimName.setText(kadroModel.getTeamName()+" TAKIMI");
        }else{
            holder.takimName.setText(kadroModel.getTeamName());
        }

        holder.viewForeground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(kadroTur.equals("1")){
                    Intent intent = new Intent(context, KadroDuzenleTek.class);
                    intent.putExtra("takimId", kadroModel.getId());
                    context.startActivity(intent);
                }else if(kadroTur.equals("2")){
                    Intent intent = new Intent(context, KadroDuzenleCift.class);
                    intent.putExtra("takimId", kadroModel.getId());
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Removes from the list without notifying the adapter, so the caller must send the matching
     * notification to keep the RecyclerView in step.
     */
    public void removeItem(int position) {
        list.remove(position);
    }

    /**
     * Puts a model back at the given index and announces the insertion. Given the model and
     * position saved before removeItem, it undoes that removal.
     */
    public void restoreItem( KadroModel kadroModel, int position) {
        list.add(position, kadroModel);
        notifyItemInserted(position);
    }
}
