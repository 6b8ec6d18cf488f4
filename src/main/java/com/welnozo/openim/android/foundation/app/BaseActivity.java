package com.welnozo.openim.android.foundation.app;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Knows whether its state is saved, so fragments are not shown after that, and guards views
 * against a second click that comes too fast.
 */
public class BaseActivity extends AppCompatActivity {

    private static final long FAST_CLICK_MILLIS = 500;

    private static long lastClickTime;
    private static int lastClickId = View.NO_ID;

    private boolean stateSaved;

    /**
     * True when the same view was clicked again within half a second.
     */
    public static boolean isFastClick(View view) {
        long now = SystemClock.uptimeMillis();
        boolean fast = view.getId() == lastClickId && now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        lastClickId = view.getId();
        return fast;
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }
}
