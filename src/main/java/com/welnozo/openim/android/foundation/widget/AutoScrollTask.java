/*
 * Runnable that makes the given PullRefreshLayout call startScroll(0, 6) each time it runs.
 */
package com.welnozo.openim.android.foundation.widget;

class AutoScrollTask implements Runnable {

    final PullRefreshLayout layout;

    AutoScrollTask(PullRefreshLayout layout) {

        this.layout = layout;
    }

    @Override
    public void run() {
        layout.startScroll(0, 6);
    }
}
