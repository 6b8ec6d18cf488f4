/*
 * Handles the buttons of the permission dialog. Button index 1 opens the system details page for
 * this app's package. The finishAfter flag, fixed at construction, closes all activities after any
 * button is pressed.
 */
package com.bririlin.mix.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bririlin.mix.app.MixApplication;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;

/** Settings redirect button click listener */
final class SettingsRedirectListener implements BaseDialogFragment.ButtonClickListener {
    final boolean finishAfter;

    SettingsRedirectListener(boolean finishAfter) {
        this.finishAfter = finishAfter;
    }

    @Override
    public void onButtonClick(BaseDialogFragment dialogFragment, int buttonIdx) {
        if (buttonIdx == 1) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a package: URI naming this app, which the details-settings action uses to
            // choose which app's page to open.
            final Uri uri = Uri.fromParts("package", MixApplication.getInstance()
                    .getPackageName(), null);
            intent.setData(uri);

            // Start activity
            if (ActivityRouter.getInstance().getCurrentActivity() != null) {
                ActivityRouter.getInstance().getCurrentActivity().startActivity(intent);
            }
        }

        if (this.finishAfter) {
            MixApplication.getInstance().closeAllActivities(false);
        }
    }
}
