/*
 * Opens a dialog for the tapped row's ringtone from either "more" button. The adapter's small mode
 * picks the local-music settings dialog; otherwise the ringtone more dialog opens.
 */
package com.bririlin.mix.ring.adapter;

import android.view.View;

import com.bririlin.mix.ringtone.LocalMusicSettingDialog;
import com.bririlin.mix.ringtone.RingtoneMoreDialog;

class MoreClickListener implements View.OnClickListener {
    final RingAdapter.ViewHolder holder;
    final RingAdapter adapter;

    MoreClickListener(RingAdapter.ViewHolder holder, RingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.smallMode) {
            RingtoneMoreDialog moreDialog = new RingtoneMoreDialog();
            moreDialog.setRingtone(adapter.items.get(holder.mPosition));
            moreDialog.showDialog();
        } else {
            LocalMusicSettingDialog setting = new LocalMusicSettingDialog();
            setting.setRingtone(adapter.items.get(holder.mPosition));
            // Only this dialog triggers a full redraw when it closes, so edits made there appear
            // in the list.
            setting.addOnDismissListener(new DismissRefreshListener(this));
            setting.showDialog();
        }
    }
}
