package com.welnozo.openim.android.foundation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welnozo.openim.android.foundation.widget.PullRefreshLayoutFoot;

/**
 * A list adapter that ends with a foot view loading the next page: the subclass's rows first,
 * then the foot, which asks for the next page when it comes into view.
 */
public abstract class LoadMoreAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOT = -1;

    private final PullRefreshLayoutFoot footView;

    protected LoadMoreAdapter(Context context) {
        footView = new PullRefreshLayoutFoot(context);
        footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public PullRefreshLayoutFoot getFootView() {
        return footView;
    }

    protected abstract int getRowCount();

    protected abstract VH onCreateRowHolder(ViewGroup parent, int viewType);

    protected abstract void onBindRowHolder(VH holder, int position);

    @Override
    public int getItemCount() {
        return getRowCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getRowCount() ? 0 : TYPE_FOOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_FOOT ? new RecyclerView.ViewHolder(footView) {
        } : onCreateRowHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getRowCount()) {
            onBindRowHolder((VH) holder, position);
        }
    }
}
