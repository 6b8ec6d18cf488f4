/*
 * Handles the purchase query result for the setting button of RingtoneMoreDialog. Success opens a
 * RingtoneSettingDialog for the same ringtone. Failure opens it only when the flag read before the
 * click already held "settingClick", and then clears that flag. Otherwise it opens the pay screen
 * with an empty intent.
 */
package com.bririlin.mix.ringtone;

import android.content.Intent;
import android.text.TextUtils;

import com.bririlin.mix.session.SessionStore;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.util.ResultCallback;

class SettingPayCallback implements ResultCallback<Void> {
    final RingtoneMoreDialog dialog;
    final String clickType;

    final String packageName;

    SettingPayCallback(RingtoneMoreDialog dialog, String clickType, String packageName) {
        this.dialog = dialog;
        this.clickType = clickType;
        this.packageName = packageName;
    }

    @Override
    public void onSuccess(Void result) {
        // The new dialog gets the ringtone read from the more dialog, which may already be
        // dismissed; its own buttons then run a second purchase query.
        RingtoneSettingDialog settingDialog = new RingtoneSettingDialog();
        settingDialog.setRingtone(dialog.ringtone);
        settingDialog.showDialog();
    }

    @Override
    public void onFailure(int errorCode, Throwable error) {
        if(!TextUtils.isEmpty("settingClick")) {
            // A repeated click goes through once and clears the stored flag
            if("settingClick" .equals(clickType)) {
                RingtoneSettingDialog settingDialog = new RingtoneSettingDialog();
                settingDialog.setRingtone(dialog.ringtone);
                settingDialog.showDialog();
                SessionStore.getInstance().putString(packageName + "settingClick", "");
            } else {
                Intent intent = new Intent();
                ActivityRouter.getInstance().openWithIntent(".activity.Pay", intent);
            }
        } else {
            ActivityRouter.getInstance().open(".activity.Pay");
        }
    }
}
