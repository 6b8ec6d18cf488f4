/*
 * Handles the purchase query result for the message button of RingtoneSettingDialog, using the
 * notification sound type. Success applies the ringtone. Failure applies it only when the flag
 * read before this click was "messageClick", and then clears that flag under the dialog's
 * packageName, which onClick sets before creating this callback. Otherwise it opens the pay
 * screen.
 */
package com.bririlin.mix.ringtone;

import android.media.RingtoneManager;
import android.text.TextUtils;

import com.bririlin.mix.session.SessionStore;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.util.ResultCallback;

class MessagePayCallback implements ResultCallback<Void> {
    final RingtoneSettingDialog dialog;
    final String clickType;

    MessagePayCallback(RingtoneSettingDialog dialog, String clickType) {
        this.dialog = dialog;
        this.clickType = clickType;
    }

    @Override
    public void onSuccess(Void result) {
        dialog.applyRingtone(RingtoneManager.TYPE_NOTIFICATION);
    }
    @Override
    public void onFailure(int errorCode, Throwable error) {
        if (!TextUtils.isEmpty("messageClick")) {
            if ("messageClick".equals(clickType)) {
                dialog.applyRingtone(RingtoneManager.TYPE_NOTIFICATION);
                SessionStore.getInstance().putString(dialog.packageName + "messageClick", "");
            } else {
                ActivityRouter.getInstance().open(".activity.Pay");
            }
        } else {
            ActivityRouter.getInstance().open(".activity.Pay");
        }
    }
}
