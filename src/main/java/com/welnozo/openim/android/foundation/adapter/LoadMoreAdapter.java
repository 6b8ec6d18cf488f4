package com.welnozo.openim.android.foundation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.welnozo.openim.android.foundation.widget.PullRefreshLayoutFoot;

/**
 * A list adapter that ends with a foot view loading the next page.
 */
public abstract class LoadMoreAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final PullRefreshLayoutFoot footView;

    protected LoadMoreAdapter(Context context) {
        footView = new PullRefreshLayoutFoot(context);
    }

    public PullRefreshLayoutFoot getFootView() {
        return footView;
    }
}
