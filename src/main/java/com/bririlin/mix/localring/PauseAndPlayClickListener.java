/*
 * Stops playback through the fragment's bound music service, then opens the fragment's more menu
 * for the currently selected position.
 */
package com.bririlin.mix.localring;

import android.view.View;

class PauseAndPlayClickListener implements View.OnClickListener {

    final RingtoneSelectListener selectListener;

    PauseAndPlayClickListener(RingtoneSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void onClick(View view) {
        selectListener.fragment.musicBinder.stopPlayback();
        selectListener.fragment.showMoreMenu(selectListener.fragment.selectedPosition);
    }
}
