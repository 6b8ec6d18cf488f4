package com.welnozo.openim.android.foundation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items. Each holder learns its position before it binds.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    public List<T> items = new ArrayList<>();

    public abstract BaseViewHolder createItemHolder(ViewGroup parent, int viewType);

    /**
     * Shows these items instead of the ones before; null shows none.
     */
    public void setData(List<T> data) {
        items = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.mPosition = position;
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public int mPosition;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(int position);
    }
}
