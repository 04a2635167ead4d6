/*
 * Receives each completed swipe, with its adapter position, from RecyclerKadroTouchHelper.
 */
package com.callatia.macvar.halisahakadro.Helper;

import android.support.v7.widget.RecyclerView;

public interface RecyclerKadroTouchHelperListener {
    void onSwiped(RecyclerView.ViewHolder vh, int direction, int pos);
}
