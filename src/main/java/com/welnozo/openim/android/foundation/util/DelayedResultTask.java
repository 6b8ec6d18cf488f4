/*
 * Holds a callback with permission names and their results so that onResult can be called later,
 * by whatever thread runs this Runnable.
 */
package com.welnozo.openim.android.foundation.util;

/**
 * Reports the system's answer to a permission request.
 */
class DelayedResultTask implements Runnable {
    final PermissionHelper.PermissionCallback callback;
    final String[] permissions;
    final int[] grantResults;

    DelayedResultTask(PermissionHelper.PermissionCallback callback, String[] permissions, int[] grantResults) {
        // The arrays are stored by reference, not copied.
        this.callback = callback;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public void run() {
        callback.onResult(permissions, grantResults);
    }
}
