/*
 * Stops playback through the fragment's bound music service, then opens the fragment's ringtone
 * popup.
 */
package com.bririlin.mix.localring;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final RingtoneSelectListener selectListener;

    NextClickListener(RingtoneSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void onClick(View view) {
        selectListener.fragment.musicBinder.stopPlayback();
        selectListener.fragment.showRingtonePopup();
    }
}
