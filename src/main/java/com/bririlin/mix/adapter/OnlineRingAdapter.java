package com.bririlin.mix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.mix.R;
import com.bririlin.mix.download.Ringtone;

import java.util.List;

/**
 * Online ringtones, one row each: title and size. Taps go to the item click listener.
 */
public class OnlineRingAdapter extends RecyclerView.Adapter<LocalRingAdapter.SongHolder> {

    public interface OnItemClickListener extends LocalRingAdapter.OnItemClickListener {
    }

    public List<Ringtone> items;
    private OnItemClickListener listener;

    public OnlineRingAdapter(List<Ringtone> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public LocalRingAdapter.SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocalRingAdapter.SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_ring, parent, false));
    }

    @Override
    public void onBindViewHolder(LocalRingAdapter.SongHolder holder, int position) {
        Ringtone ring = items.get(position);
        holder.title.setText(ring.getTitle());
        holder.detail.setText(ring.getSize() + " MB");
        holder.itemView.setOnClickListener(new ItemTap(holder, listener, false));
        holder.itemView.setOnLongClickListener(new ItemTap(holder, listener, true));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
