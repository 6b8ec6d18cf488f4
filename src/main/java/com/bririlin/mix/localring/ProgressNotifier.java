/*
 * Runs on the main thread, posted by ProgressTimerTask, and passes one progress sample to each
 * listener registered on the player.
 */
package com.bririlin.mix.localring;

import java.util.Iterator;
import java.util.List;

class ProgressNotifier implements Runnable {
    final List listeners;
    final long duration;
    final ProgressTimerTask timerTask;
    ProgressNotifier(ProgressTimerTask timerTask, List listeners, long duration)
    {
        this.timerTask = timerTask;
        this.listeners = listeners;
        this.duration = duration;
    }

    @Override
    public void run() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            RingtonePlayer.PlaybackListener listener = (RingtonePlayer.PlaybackListener) iterator.next();
            // The position is read from the timer task when this runs, not when it was posted, so
            // it can be newer than the duration captured earlier.
            listener.onProgress(timerTask.player, timerTask.player.getCurrentPath(), timerTask.position, duration);
        }
    }
}
