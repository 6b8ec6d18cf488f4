package com.welnozo.openim.android.foundation.widget;

/**
 * Hides the toast that is showing, if any.
 */
class HideToastRunnable implements Runnable {

    final ToastHelper helper;

    HideToastRunnable(ToastHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.toast != null) {
            helper.toast.cancel();
            helper.toast = null;
        }
    }
}
