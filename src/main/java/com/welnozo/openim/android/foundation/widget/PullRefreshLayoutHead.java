/*
 * Shows a pull-to-refresh head as a centred spinner inside a frame one and a half times the
 * spinner's height. Each overridden hook moves the spinner: pullProgress turns it in step with the
 * pull, onRefresh sets it spinning without end, onFinish stops it and resets its rotation, and
 * setMargins shifts it within the head.
 */
package com.welnozo.openim.android.foundation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * The head above the list: a spinner that turns with the pull and spins while refreshing.
 */
public class PullRefreshLayoutHead extends PullRefreshLayout.PullRefreshHeadLayout {

    private final ProgressBar progressBar;

    public PullRefreshLayoutHead(@NonNull Context context) {
        super(context);
        // 48 dp in pixels. At density 2 this is 96 px, and the minimum height becomes 144 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(false);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight(size * 3 / 2);
    }

    @Override
    public void setMargins(int left, int top) {
        LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        progressBar.setLayoutParams(params);
    }

    @Override
    protected void pullProgress(float percent) {
        progressBar.setRotation(360 * percent);
    }

    @Override
    protected void onFinish() {
        progressBar.setIndeterminate(false);
        progressBar.setRotation(0);
    }

    @Override
    protected void onRefresh() {
        progressBar.setIndeterminate(true);
    }
}
