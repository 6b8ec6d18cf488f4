/*
 * Handles the purchase query result for the phone button of RingtoneSettingDialog, using the
 * incoming-call ringtone type. Success applies the ringtone; failure applies it only when the
 * stored flag already read "phoneClick", and otherwise opens the pay screen.
 */
package com.bririlin.mix.ringtone;

import android.media.RingtoneManager;
import android.text.TextUtils;

import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.util.ResultCallback;

class PhonePayCallback implements ResultCallback<Void> {
    final RingtoneSettingDialog dialog;
    final String clickType;

    PhonePayCallback(RingtoneSettingDialog dialog, String clickType) {
        this.dialog = dialog;
        this.clickType = clickType;
    }

    @Override
    public void onSuccess(Void result) {
        dialog.applyRingtone(RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public void onFailure(int errorCode, Throwable error) {
        if (!TextUtils.isEmpty("phoneClick")) {
            // Unlike the message and clock callbacks, nothing here clears the flag;
            // RingtoneSettingDialog clears the phone flag only after a download succeeds.
            if ("phoneClick".equals(clickType)) {
                dialog.applyRingtone(RingtoneManager.TYPE_RINGTONE);
            } else {
                ActivityRouter.getInstance().open(".activity.Pay");
            }
        } else {
            ActivityRouter.getInstance().open(".activity.Pay");
        }
    }
}
