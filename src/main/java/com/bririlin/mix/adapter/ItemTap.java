package com.bririlin.mix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row's tap or long press, told to the list's item click listener with the row's position.
 */
class ItemTap implements View.OnClickListener, View.OnLongClickListener {

    final RecyclerView.ViewHolder holder;
    final LocalRingAdapter.OnItemClickListener listener;
    final boolean longPress;

    ItemTap(RecyclerView.ViewHolder holder, LocalRingAdapter.OnItemClickListener listener, boolean longPress) {
        this.holder = holder;
        this.listener = listener;
        this.longPress = longPress;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, holder.getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(v, holder.getAdapterPosition());
        }
        return listener != null;
    }
}
