/*
 * Wraps the foundation library's permission request in app-level listeners. Each request method
 * passes the library a fixed permission array, an empty title, a localized message and a callback
 * object. That callback reduces the per-permission results to one boolean for the
 * PermissionResultListener. On denial it also opens a dialog that offers the system app settings,
 * and that dialog's button listener can close every activity when asked to finish afterwards.
 */
package com.bririlin.mix.util;

import android.Manifest;

import com.bririlin.mix.R;
import com.bririlin.mix.app.MixApplication;
import com.welnozo.openim.android.foundation.util.ResourceUtils;
import com.welnozo.openim.android.foundation.widget.AlertDialogFragment;

/** Permission helper */
public class PermissionHelper {
    /** Camera permissions */
    public static final String[] CAMERA_PERMISSIONS = new String[] {
            Manifest.permission.CAMERA
    };

    /** Storage permissions */
    public static final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Settings permissions */
    private static final String[] SETTINGS_PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    /** Media permissions */
    private static final String[] MEDIA_PERMISSIONS = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Permission result listener
     */
    public interface PermissionResultListener {
        /**
         * Receives true when the permissions the callback checks were granted, and false
         * otherwise; the callbacks skip this call when the listener is null.
         */
        void onResult(boolean grant);
    }

    /**
     * Request settings permissions
     */
    public static void requestSettingsPermissions(PermissionResultListener listener) {
        // SettingsPermissionCallback decides success from two of the four results. On failure it
        // shows the settings dialog without closing the app.
        com.welnozo.openim.android.foundation.util.PermissionHelper
                .requestPermissions(
                        SETTINGS_PERMISSIONS,
                        "", MixApplication.getInstance().getString(R.string.permission_must),
                        new SettingsPermissionCallback(listener));
    }

    /**
     * Request storage permissions
     */
    public static void requestStoragePermissions(PermissionResultListener listener) {
        // On denial, StoragePermissionCallback shows the settings dialog with finishAfter set to
        // true, so pressing either of its buttons then closes all activities.
        com.welnozo.openim.android.foundation.util.PermissionHelper.requestPermissions(
                STORAGE_PERMISSIONS,
                "",
                ResourceUtils.getString(R.string.permission_006),
                new StoragePermissionCallback(listener));
    }

    /**
     * Show permission dialog with settings
     *
     * @param title Title
     * @param message Message
     */
    static void showPermissionDialogWithSettings(String title, String message, boolean finishAfter) {
        // SettingsRedirectListener opens the app's system settings only for button index 1. When
        // finishAfter is set, it closes all activities whichever button was pressed.
        new AlertDialogFragment().setTitle(title)
                .setMessage(message)
                .setButtonTextResIds(R.string.ok, R.string.settings)
                .setListener(new SettingsRedirectListener(finishAfter))
                .showDialog();
    }

    /**
     * Show permission dialog
     *
     * @param title Title
     * @param message Message
     */
    public static void showPermissionDialog(String title, String message) {
        // Passes finishAfter as false, so the app stays open after the dialog's buttons are used.
        PermissionHelper.showPermissionDialogWithSettings(title, message, false);
    }

    /**
     * No-op permission request
     *
     * @param listener Listener
     */
    public static void noopPermissionRequest(PermissionResultListener listener) {

    }
}
