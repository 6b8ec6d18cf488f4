package com.welnozo.openim.android.foundation.widget;

/**
 * A refresh asked for before the layout had a size, started once it has one.
 */
class PendingRefreshRunnable implements Runnable {

    final PullRefreshLayout layout;

    PendingRefreshRunnable(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.startRefresh();
    }
}
