/*
 * Requests runtime permissions from the current activity and routes the answer back to a callback
 * for each request. requestPermissions checks every permission: if all are granted it posts the
 * callback at once; otherwise it stores the callback under a key built from the permission names
 * and either shows a rationale dialog or asks the system directly. Results reach
 * onRequestPermissionsResult, which removes the stored callback by the same key and posts it to
 * the main thread 300 ms later. The static callbacks map is the only shared state, and every
 * access to it is synchronized on the map.
 */
package com.welnozo.openim.android.foundation.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.welnozo.openim.android.foundation.AppContext;
import com.welnozo.openim.android.foundation.R;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.task.TaskExecutor;

import java.util.HashMap;

public class PermissionHelper {

    public interface PermissionCallback {

        /**
         * grantResults holds one PackageManager state for each entry of permissions, in the same
         * order.
         */
        void onResult(String[] permissions, int[] grantResults);
    }

    /**
     * The request code of the system requests made here; BaseActivity hands their answers back.
     */
    public static final int REQUEST_CODE = 99;

    /**
     * Pending callbacks, one per key; a second request for the same permission list replaces the
     * first callback, which then never fires.
     */
    private static HashMap<String, PermissionCallback> callbacks = new HashMap<>();

    @MainThread
    public static boolean requestPermission(@NonNull String permission, @NonNull String title, @Nullable String rationale, @NonNull PermissionCallback callback) {
        return requestPermissions(new String[]{permission}, title, rationale, callback);
    }

    /**
     * 请求权限，自动处理运行时权限，并缓存回调，结果由 {@link #onRequestPermissionsResult(String[], int[])} 分发
     *
     * @param permissions 权限列表
     * @param title 说明对话框标题
     * @param rationale 说明文字
     * @param callback 结果回调
     * @return 没有当前 Activity 时返回 false
     */
    @MainThread
    public static boolean requestPermissions(@NonNull String[] permissions, @NonNull String title, @Nullable String rationale, @NonNull PermissionCallback callback) {
        Activity activity = ActivityRouter.getInstance().getCurrentActivity();
        if (activity == null) {
            // No activity in front: returns false and never calls the callback.
            return false;
        }

        boolean grantAll = true;
        boolean shouldShowRequestRationale = false;
        Application appContext = AppContext.getInstance().getApplication();
        int[] states = new int[permissions.length];
        for (int i = 0; i < permissions.length; ++i) {
            final String permission = permissions[i];
            // Checked against the application context; the activity is needed only for the
            // rationale check and for the system request.
            states[i] = ContextCompat.checkSelfPermission(appContext, permission);
            if (states[i] == PackageManager.PERMISSION_DENIED) {
                grantAll = false;
                // The rationale dialog is wanted if at least one denied permission reports that a
                // rationale should be shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    shouldShowRequestRationale = true;
                }
            }
        }
        if (grantAll) {
            // Even when everything is granted, the callback arrives later on the main thread, with
            // states holding PERMISSION_GRANTED for each entry.
            TaskExecutor.getInstance().postToMain(new ImmediateResultTask(callback, permissions, states));
            return true;
        }

        synchronized (callbacks) {
            callbacks.put(toKey(permissions), callback);
        }
        // An empty or null rationale skips the dialog even when the system asks for one; when the
        // dialog is shown, the system request is not made here.
        if (shouldShowRequestRationale && !TextUtils.isEmpty(rationale)) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new RationaleListener(activity, permissions))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }

        return true;
    }

    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback callback = null;
        synchronized (callbacks) {
            if (callbacks.size() == 0) {
                return;
            }
            // The key must match the one stored by requestPermissions, so a result for a
            // differently ordered or different list is dropped.
            callback = callbacks.remove(toKey(permissions));
            if (callback == null) {
                return;
            }
        }
        // Handed to the main thread after a 300 ms delay rather than called directly.
        TaskExecutor.getInstance().postToMainDelayed(new DelayedResultTask(callback, permissions, grantResults), 300);
    }

    /**
     * Joins the last dot-separated part of each name, in order: {"android.permission.CAMERA",
     * "android.permission.RECORD_AUDIO"} gives "CAMERARECORD_AUDIO". Order matters, empty names
     * are skipped, and null or empty arrays all share one key.
     */
    private static String toKey(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (final String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                String[] parts = permission.split("\\.");
                if (parts.length != 0) {
                    sb.append(parts[parts.length - 1]);
                }
            }
        }
        return sb.toString();
    }

}
