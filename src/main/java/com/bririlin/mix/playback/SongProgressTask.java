/*
 * One tick of the progress chain: a second after scheduling, it sends the handler what 2 with
 * position and duration in milliseconds and the song's title, then reports playing (1) or paused
 * (0).
 */
package com.bririlin.mix.playback;

import android.os.Message;

import com.bririlin.mix.localring.LocalRingtoneFragment;

import java.util.TimerTask;

class SongProgressTask extends TimerTask {

    private final MusicService service;
    private final int index;

    SongProgressTask(MusicService service, int index) {
        this.service = service;
        this.index = index;
    }

    @Override
    public void run() {
        // Under the service's lock, so a run never overlaps onDestroy; none once it is destroyed.
        synchronized (service) {
            if (service.player == null) {
                return;
            }
            //定义一个消息，用于更新ui
            Message message = Message.obtain();
            message.what = 2;
            message.arg1 = service.getCurrentPosition();
            message.arg2 = service.getDuration();
            message.obj = service.songs.get(index).getTitle();
            LocalRingtoneFragment.handler.sendMessage(message);
            // Rescheduled before the state check, so ticks go on while paused; the chain stops at
            // onDestroy or when a new song's chain replaces the Timer.
            service.scheduleProgressUpdate(index);
            Message stateMessage = Message.obtain();

            if (service.player.isPlaying()) {
                stateMessage.what = 1;
            } else {
                stateMessage.what = 0;
            }
            LocalRingtoneFragment.handler.sendMessage(stateMessage);
        }
    }
}
