/*
 * Applies a confirmed rename to LocalMusicSettingDialog. An empty name is ignored; otherwise the
 * title is stored on the ringtone, pushed to the media store via updateTitle, and the sheet is
 * dismissed.
 */
package com.bririlin.mix.ringtone;

import android.text.TextUtils;

class RenameHandler implements RenameDialog.RenameListener {
    final LocalMusicSettingDialog dialog;

    RenameHandler(LocalMusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String name) {
        if(TextUtils.isEmpty(name)) {
            return;
        }
        dialog.ringtone.setTitle(name);
        dialog.updateTitle(name);
        dialog.dismissSafely();
    }
}
