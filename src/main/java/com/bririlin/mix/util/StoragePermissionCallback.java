/*
 * Turns the storage permission result into one boolean for the app listener, looking only at the
 * first grant code. On denial it reports false and shows a settings dialog created with
 * finishAfter set to true, so pressing either of its buttons then closes all activities.
 */
package com.bririlin.mix.util;

import android.content.pm.PackageManager;

import com.bririlin.mix.R;
import com.bririlin.mix.app.MixApplication;

/** Storage permission callback */
final class StoragePermissionCallback implements com.welnozo.openim.android.foundation.util.PermissionHelper.PermissionCallback {
    final PermissionHelper.PermissionResultListener listener;

    StoragePermissionCallback(PermissionHelper.PermissionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String[] permissions, int[] grantResults) {
        // Only the first entry decides the outcome, and an empty result array throws
        // ArrayIndexOutOfBoundsException here.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Callback with success
            if (this.listener != null) {
                this.listener.onResult(true);
            }
        }
        else {
            // Callback with failure
            if (this.listener != null) {
                this.listener.onResult(false);
            }

            // Offer to open the app settings
            PermissionHelper.showPermissionDialogWithSettings(MixApplication.getInstance()
                            .getString(R.string.permission_007),
                    MixApplication.getInstance().getString(R.string.permission_006), true);
        }
    }
}
