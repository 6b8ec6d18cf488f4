/*
 * Checks the shared RingtonePlayer through one listener: a null path is refused, a known path
 * plays and reports progress with its full duration, and pause, resume and stop change the
 * underlying MediaPlayer. The listener is removed and the player released in finally, since
 * getInstance hands the same object to every test.
 */
package com.bririlin.mix.localring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RingtonePlayerTest {

    @Test
    public void playsReportsProgressPausesAndStops() throws Exception {
        String path = "/sdcard/ring.mp3";
        // 30000 ms of media info lets the shadow player prepare this path; the progress event must
        // carry that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        RingtonePlayer player = RingtonePlayer.getInstance();
        List<String> events = new ArrayList<>();
        RingtonePlayer.PlaybackListener listener = new RingtonePlayer.PlaybackListener() {
            @Override
            public void onCompletion(RingtonePlayer p, String s) {
                events.add("done " + s);
            }

            @Override
            public void onError(RingtonePlayer p, String s, int what, int extra) {
                events.add("error");
            }

            @Override
            public void onPlayRequest(String s) {
                events.add("play " + s);
            }

            @Override
            public void onProgress(RingtonePlayer p, String s, long position, long duration) {
                events.add("progress " + duration);
            }
        };
        player.addListener(listener);
        try {
            // play(null) returns false and records no event, so the first event must be the play
            // request for path.
            assertFalse(player.play(null));
            assertTrue(player.play(path));
            // Progress arrives asynchronously, so each of at most 20 rounds advances the main
            // looper 250 ms and also sleeps 100 ms of real time.
            for (int i = 0; i < 20 && !events.contains("progress 30000"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            assertEquals("play " + path, events.get(0));
            assertTrue(events.toString(), events.contains("progress 30000"));
            assertTrue(player.mediaPlayer.isPlaying());
            assertEquals(path, player.getCurrentPath());

            player.pause();
            assertFalse(player.mediaPlayer.isPlaying());
            long paused = player.getCurrentPosition();
            assertTrue(paused > 0);
            // Playing the same path after pause resumes it.
            player.play(path);
            assertTrue(player.mediaPlayer.isPlaying());
            player.stop();
            assertFalse(player.mediaPlayer.isPlaying());
        } finally {
            player.removeListener(listener);
            player.release();
        }
    }
}
