/*
 * Turns the result of the settings permission request into one boolean for the app listener.
 * Success requires grant codes at two positions of the result array. Any other result reports
 * false and shows a dialog pointing to the app settings page, without closing any activities.
 */
package com.bririlin.mix.util;

import android.content.pm.PackageManager;

import com.bririlin.mix.R;
import com.bririlin.mix.app.MixApplication;

/** Settings permission callback */
final class SettingsPermissionCallback implements com.welnozo.openim.android.foundation.util.PermissionHelper.PermissionCallback {
    final PermissionHelper.PermissionResultListener listener;

    SettingsPermissionCallback(PermissionHelper.PermissionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String[] permissions, int[] grantResults) {
        // Indexes 1 and 2 must exist here, so a result array with fewer than three entries throws
        // ArrayIndexOutOfBoundsException.
        if (grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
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
                            .getString(R.string.permission_001),
                    MixApplication.getInstance().getString(R.string.permission_must), false);
        }
    }
}
