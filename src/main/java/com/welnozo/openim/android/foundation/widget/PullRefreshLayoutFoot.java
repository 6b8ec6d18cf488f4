package com.welnozo.openim.android.foundation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * The foot below the list: a spinner that turns with the pull and spins while the next page
 * loads. Bound to a load-more adapter, it asks its listener for the next page when it loads.
 */
public class PullRefreshLayoutFoot extends PullRefreshLayout.PullRefreshFootLayout {

    public interface OnLoadListener {
        void onLoad(int pageIndex, Object pageArg);
    }

    private final ProgressBar progressBar;
    private OnLoadListener loadListener;
    private int pageIndex = 1;
    private Object pageArg;

    public PullRefreshLayoutFoot(@NonNull Context context) {
        super(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(false);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight(size * 3 / 2);
    }

    public void setOnFootViewLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setPageParams(int pageIndex, Object pageArg) {
        this.pageIndex = pageIndex;
        this.pageArg = pageArg;
    }

    public void finish(int loadState) {
        onFinish(loadState);
    }

    @Override
    protected void onFinish(int loadState) {
        super.onFinish(loadState);
        progressBar.setIndeterminate(false);
    }

    /**
     * As a list's last row, bound to a load-more adapter, the foot asks for the next page each
     * time it comes into view while it can load.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadListener != null && checkCanLoading(true)) {
            onLoad();
        }
    }

    @Override
    protected void pullProgress(float percent) {
        progressBar.setRotation(360 * percent);
    }

    @Override
    protected void onLoad() {
        progressBar.setIndeterminate(true);
        if (loadListener != null && checkCanLoading(true)) {
            mLoadState = LOAD_STATE_LOADING;
            loadListener.onLoad(pageIndex, pageArg);
        }
    }
}
