/*
 * MediaPlayer prepared callback that calls start on the player as soon as preparation finishes,
 * keeping its owner reference.
 */
package com.bririlin.mix.localring;

import android.media.MediaPlayer;

class RingtonePreparedListener implements MediaPlayer.OnPreparedListener{
    final RingtoneItemListener owner;
    RingtonePreparedListener(RingtoneItemListener owner){
        this.owner=owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
