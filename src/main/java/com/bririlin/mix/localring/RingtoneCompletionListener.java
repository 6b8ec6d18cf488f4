/*
 * MediaPlayer completion callback holding its RingtoneItemListener owner; playback finishing
 * triggers no action here.
 */
package com.bririlin.mix.localring;

import android.media.MediaPlayer;

class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
    final RingtoneItemListener owner;

    RingtoneCompletionListener(RingtoneItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
