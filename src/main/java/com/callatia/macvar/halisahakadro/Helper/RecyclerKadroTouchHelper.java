/*
 * Swipe callback for a RecyclerView whose rows are KadroListAdapter.MyViewHolder. ItemTouchHelper
 * calls these hooks during a gesture. Each selection, drawing and clearing step is applied to the
 * holder's viewForeground instead of the whole row, so only that layout slides under the finger.
 * When a swipe completes, the holder, the direction and the adapter position go to the listener
 * given at construction.
 */
package com.callatia.macvar.halisahakadro.Helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.LinearLayout;

import com.callatia.macvar.halisahakadro.Adapter.KadroListAdapter;

public class RecyclerKadroTouchHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * May be null; swipes then still finish, but nothing is notified.
     */
    private RecyclerKadroTouchHelperListener listener;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags, passed straight to
     * SimpleCallback.
     */
    public RecyclerKadroTouchHelper(int dragDirs, int swipeDirs, RecyclerKadroTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Accepts any drag target without changing adapter data.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if(listener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the adapter changed and
            // no new layout has run yet.
            listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The cast is unconditional, so any other holder type throws ClassCastException here and
        // in the draw hooks.
        LinearLayout viewForeground = ((KadroListAdapter.MyViewHolder) viewHolder).viewForeground;
        getDefaultUIUtil().clearView(viewForeground);
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null when the gesture returns to idle, so there is no foreground
        // to select.
        if(viewHolder != null) {
            LinearLayout viewForeground = ((KadroListAdapter.MyViewHolder) viewHolder).viewForeground;
            getDefaultUIUtil().onSelected(viewForeground);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LinearLayout viewForeground = ((KadroListAdapter.MyViewHolder) viewHolder).viewForeground;
        // dX translates only the foreground; the rest of the row keeps its place.
        getDefaultUIUtil().onDraw(c, recyclerView, viewForeground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LinearLayout viewForeground = ((KadroListAdapter.MyViewHolder) viewHolder).viewForeground;
        getDefaultUIUtil().onDrawOver(c, recyclerView, viewForeground, dX, dY, actionState, isCurrentlyActive);
    }
}
