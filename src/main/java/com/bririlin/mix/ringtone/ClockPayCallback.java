/*
 * Handles the result of the purchase query started by the alarm-clock button of
 * RingtoneSettingDialog. A successful query sets the ringtone as the alarm sound. A failed one
 * still sets it when the flag read before this click already held "clockClick", and then clears
 * that flag. Otherwise it opens the pay screen.
 */
package com.bririlin.mix.ringtone;

import android.media.RingtoneManager;
import android.text.TextUtils;

import com.bririlin.mix.session.SessionStore;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.util.ResultCallback;

class ClockPayCallback implements ResultCallback<Void> {
final RingtoneSettingDialog dialog;
final String clickType;

    ClockPayCallback(RingtoneSettingDialog dialog, String clickType) {
    this.dialog = dialog;
    this.clickType = clickType;
}

    @Override
    public void onSuccess(Void result) {
        dialog.applyRingtone(RingtoneManager.TYPE_ALARM);
    }
    @Override
        public void onFailure(int errorCode, Throwable error) {
        if (!TextUtils.isEmpty("clockClick")) {
            if ("clockClick".equals(clickType)) {
                dialog.applyRingtone(RingtoneManager.TYPE_ALARM);
                // With the flag cleared, the next click stores the flag again, so a failed query
                // on that click routes to the pay screen before another one lets the alarm
                // through.
                SessionStore.getInstance().putString(dialog.packageName + "clockClick", "");
            } else {
                ActivityRouter.getInstance().open(".activity.Pay");
            }
        } else {
            ActivityRouter.getInstance().open(".activity.Pay");
            }
        }
        }
