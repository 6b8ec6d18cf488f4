package com.bririlin.mix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.bririlin.mix.download.LocalSong;

import java.util.List;

/**
 * The device's songs, one row each: title and length. Taps go to the item click listener.
 */
public class LocalRingAdapter extends RecyclerView.Adapter<LocalRingAdapter.SongHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public List<LocalSong> items;
    private OnItemClickListener listener;

    public LocalRingAdapter(List<LocalSong> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_ring, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        LocalSong song = items.get(position);
        holder.title.setText(song.getTitle());
        holder.detail.setText(song.getDuration());
        holder.itemView.setOnClickListener(new ItemTap(holder, listener, false));
        holder.itemView.setOnLongClickListener(new ItemTap(holder, listener, true));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        SongHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_ring_title);
            detail = (TextView) itemView.findViewById(R.id.item_ring_detail);
        }
    }
}
