/*
 * Starts playback when the asynchronous prepare from playSong finishes, sends the handler a what 2
 * message carrying the song's path, and begins the progress chain for that position.
 */
package com.bririlin.mix.playback;

import android.media.MediaPlayer;
import android.os.Message;

import com.bririlin.mix.localring.LocalRingtoneFragment;

class SongPreparedListener implements MediaPlayer.OnPreparedListener {

    private final int position;
    private final MusicService service;

    SongPreparedListener(MusicService service, int position) {
        this.service = service;
        this.position = position;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        service.player.start();
        // Set only here, so playSong skips preparing again when asked for this same song.
        service.playingIndex = position;
        Message message = Message.obtain();
        message.obj = service.songs.get(service.playingIndex).getPath();
        //定义一个消息，播放
        message.what = 2;
        LocalRingtoneFragment.handler.sendMessage(message);
        service.scheduleProgressUpdate(position);
    }
}
