/*
 * A dialog click handler that asks the system for the stored permissions, whichever button was
 * pressed, because which is never checked.
 */
package com.welnozo.openim.android.foundation.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * OK on the rationale dialog: asks the system for the permissions.
 */
class RationaleListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String[] permissions;

    RationaleListener(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The answer arrives later through the activity's permission result callback. The shared
        // request code lets that callback recognise the request.
        ActivityCompat.requestPermissions(activity, permissions, PermissionHelper.REQUEST_CODE);
    }
}
