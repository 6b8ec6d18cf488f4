/*
 * Runs on RingtonePlayer's Timer thread at each scheduled tick. It reads the player's MediaPlayer
 * and listener list directly, and posts a ProgressNotifier to the main thread only when playback
 * is running, there is a listener and the position has moved.
 */
package com.bririlin.mix.localring;

import com.welnozo.openim.android.foundation.task.TaskExecutor;

import java.util.List;
import java.util.TimerTask;

class ProgressTimerTask extends TimerTask{
    final RingtonePlayer player;
    ProgressTimerTask(RingtonePlayer player)
    {
        this.player = player;
    }
    /**
     * Last reported position. It starts at -1, so the first reading, even 0, always posts.
     */
    long position = -1;
    
    @Override
    public void run()
    {
        if (player.mediaPlayer != null
                && player.mediaPlayer.isPlaying())
        {
            List listeners = player.listeners;

            if (listeners.size() > 0)
            {
                long currentValue = player.mediaPlayer.getCurrentPosition();

                // A reading equal to the last one posts nothing, so listeners only hear of actual
                // movement.
                if (currentValue != position)
                {
                    position = currentValue;

                    long duration = player.mediaPlayer.getDuration();

                    // Clamps to the duration: a reading of 30050 with a duration of 30000 is
                    // reported as 30000.
                    if (position > duration)
                    {
                        position = duration;
                    }

                    TaskExecutor.getInstance().postToMain(new ProgressNotifier(ProgressTimerTask.this,listeners, duration));
                }
            }
        }
    }

}
