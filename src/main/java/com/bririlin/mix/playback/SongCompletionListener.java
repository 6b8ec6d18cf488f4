/*
 * Advances the service to the next song whenever the player finishes one, so a list plays through
 * until playNext reaches its end.
 */
package com.bririlin.mix.playback;

import android.media.MediaPlayer;

class SongCompletionListener implements MediaPlayer.OnCompletionListener {

    private final MusicService service;

    SongCompletionListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        service.playNext();
    }
}
