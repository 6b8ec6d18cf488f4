package com.welnozo.openim.android.foundation.widget;

/**
 * Scrolls the head into view and starts refreshing.
 */
class RefreshRunnable implements Runnable {

    final PullRefreshLayout layout;

    RefreshRunnable(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.startScroll(-layout.getHeadViewHeight(), 4);
    }
}
