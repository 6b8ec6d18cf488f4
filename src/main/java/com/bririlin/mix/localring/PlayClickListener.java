/*
 * Toggles play and pause on the fragment's bound music service. RingtoneSelectListener attaches it
 * to the play image on each item tap.
 */
package com.bririlin.mix.localring;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final RingtoneSelectListener selectListener;

    PlayClickListener(RingtoneSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void onClick(View view) {
        this.selectListener.fragment.musicBinder.togglePlayPause();
    }
}
