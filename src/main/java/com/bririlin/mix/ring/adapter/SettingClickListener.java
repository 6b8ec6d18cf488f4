/*
 * Opens the ringtone setting dialog for the holder's current row; both setting buttons of a row
 * share it.
 */
package com.bririlin.mix.ring.adapter;

import android.view.View;

import com.bririlin.mix.ringtone.RingtoneSettingDialog;

class SettingClickListener implements View.OnClickListener {
    final RingAdapter.ViewHolder holder;
    final RingAdapter adapter;

    SettingClickListener(RingAdapter.ViewHolder holder, RingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        RingtoneSettingDialog mRingtoneSettingDialog = new RingtoneSettingDialog();
        // mPosition is read at click time, so a recycled holder uses its current row.
        mRingtoneSettingDialog.setRingtone(adapter.items.get(holder.mPosition));
        mRingtoneSettingDialog.showDialog();
    }
}
