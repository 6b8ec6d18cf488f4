package com.welnozo.openim.android.foundation.widget;

/**
 * Shows a toast that was asked for off the main thread.
 */
class ShowToastRunnable implements Runnable {

    final String text;
    final int gravity;
    final int xOffset;
    final int yOffset;

    ShowToastRunnable(String text, int gravity, int xOffset, int yOffset) {
        this.text = text;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void run() {
        ToastHelper.show(text, gravity, xOffset, yOffset);
    }
}
