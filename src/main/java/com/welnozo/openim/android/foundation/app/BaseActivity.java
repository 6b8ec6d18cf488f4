package com.welnozo.openim.android.foundation.app;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welnozo.openim.android.foundation.util.PermissionHelper;

/**
 * Knows whether its state is saved, so fragments are not shown after that, guards views against a
 * second click that comes too fast, and hands permission answers on to PermissionHelper.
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

    /**
     * The system's answer to PermissionHelper's own request (its REQUEST_CODE) goes on to its callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            PermissionHelper.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
