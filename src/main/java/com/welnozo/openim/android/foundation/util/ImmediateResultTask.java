/*
 * Holds a callback with permission names and their states so that onResult can be called later, by
 * whatever thread runs this Runnable.
 */
package com.welnozo.openim.android.foundation.util;

/**
 * Reports permissions that were already granted.
 */
class ImmediateResultTask implements Runnable {
    final PermissionHelper.PermissionCallback callback;
    final String[] permissions;
    final int[] states;

    ImmediateResultTask(PermissionHelper.PermissionCallback callback, String[] permissions, int[] states) {
        this.callback = callback;
        this.permissions = permissions;
        // The arrays are stored by reference; the states are passed on unchanged.
        this.states = states;
    }

    @Override
    public void run() {
        callback.onResult(permissions, states);
    }
}
