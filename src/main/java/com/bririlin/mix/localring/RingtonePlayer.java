/*
 * A single process-wide player that plays one path at a time through a MediaPlayer created lazily.
 * It tracks its own state because MediaPlayer does not expose one. play either sets a new source
 * or resumes the current one; preparation is asynchronous, and onPrepared starts playback. While a
 * source is active, a daemon Timer runs ProgressTimerTask every 200 ms, reading mediaPlayer and
 * listeners directly and posting progress to the main thread. Listeners also hear play requests,
 * completion and errors.
 */
package com.bririlin.mix.localring;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class RingtonePlayer implements OnErrorListener, OnCompletionListener,OnPreparedListener{
    /**
     * pause does not change state, so STATE_STARTED also covers paused and completed playback;
     * play tells them apart with isPlaying.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_STARTED = 2;
    private static RingtonePlayer instance;

    private TimerTask progressTask;
    private Timer progressTimer;
    /**
     * Changed by play, onPrepared and stop; resetPlayer and release also reach it through stop.
     */
    private int state = STATE_IDLE;
    private String currentPath;

    /**
     * Null until the first play with a path, and null again after release. Package-visible for
     * ProgressTimerTask.
     */
    MediaPlayer mediaPlayer;
    /**
     * ProgressTimerTask and ProgressNotifier iterate this list directly.
     */
    LinkedList<PlaybackListener> listeners = new LinkedList<>();

    private RingtonePlayer(){}

    /**
     * Creates the instance on the first call. The second check inside the lock keeps two racing
     * first calls from making two instances.
     */
    public static RingtonePlayer getInstance() {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Drops both the Timer thread and its task. Only release calls it.
     */
    private void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTask=null;
    }

    /**
     * Cancels only the task and keeps the Timer so startProgressTask can reuse its thread.
     */
    private void cancelProgressTask(){
        if(progressTask!=null){
            progressTask.cancel();
            progressTask=null;
        }
    }

    /**
     * Stops the player, returns it to Idle so a new data source can be set, and forgets the path,
     * so a later play with the old path loads it again.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.reset();
            currentPath = null;
        }
    }

    /**
     * Reuses the existing Timer and cancels only the old task, so at most one progress task is
     * ever scheduled. The first run comes 10 ms after scheduling, then every 200 ms.
     */
    private void startProgressTask() {
        if (progressTimer != null) {
            cancelProgressTask();
        } else {
            this.progressTimer = new Timer("RingtonePlayer", true);
        }
        this.progressTask = new ProgressTimerTask(this);
        progressTimer.schedule(progressTask, 10, 200);
    }

    @Nullable
    public String getCurrentPath(){
        return currentPath;
    }

    /**
     * Stops progress sampling but keeps state at STATE_STARTED, so a later play with the same or
     * an empty path resumes with start.
     */
    public void pause(){
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
        cancelProgressTask();
    }

    /**
     * With mediaPlayer null and currentPath cleared, the next play with any path creates a new
     * MediaPlayer.
     */
    public void release(){
        if(mediaPlayer !=null){
            stop();
            mediaPlayer.release();
            mediaPlayer=null;
            currentPath=null;
        }
        cancelTimer();
    }

    /**
     * The path stays set, so a later play with it takes the STATE_IDLE case and prepares again,
     * since a stopped MediaPlayer needs prepare before start.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            state = STATE_IDLE;
        }
        cancelProgressTask();
    }

    /**
     * state stays STATE_STARTED, so playing the same path again calls start, which MediaPlayer
     * plays from the beginning after completion.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        cancelProgressTask();

        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext())
        {
             ((RingtonePlayer.PlaybackListener)iterator.next()).onCompletion(this, getCurrentPath());
        }
    }

    /**
     * resetPlayer clears currentPath before the listeners run, so they receive null as the path.
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        resetPlayer();

        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext())
        {
             ((RingtonePlayer.PlaybackListener)iterator.next()).onError(this, getCurrentPath(), what, extra);
        }
        return true;
    }

    /**
     * Ignored unless state is STATE_PREPARING. If the state changed during preparation, the player
     * finishes preparing without starting.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (state == STATE_PREPARING) {
            state = STATE_STARTED;
            mediaPlayer.start();
        }
    }

    /**
     * Null is ignored. A duplicate is added again and then hears each event twice; removeListener
     * takes out one copy per call.
     */
    public void addListener(@Nullable RingtonePlayer.PlaybackListener listener)
    {
        if (listener != null)
        {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable RingtonePlayer.PlaybackListener listener)
    {
        if (listener != null)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Gives 0 when there is no player; otherwise MediaPlayer's value in milliseconds.
     */
    public long getCurrentPosition()
    {
        return (mediaPlayer == null) ? 0 : (long)mediaPlayer.getCurrentPosition();
    }

    public long getDuration()
    {
        return (mediaPlayer == null) ? 0 : (long)mediaPlayer.getDuration();
    }

    /**
     * Returns false only when there is nothing to play (an empty path and none loaded) or the data
     * source cannot be set; in the second case the player is also released.
     */
    public boolean play(@Nullable String path)
    {
        // An empty path while one is loaded means resume the loaded one.
        if (TextUtils.isEmpty(path) && currentPath == null)
        {
            return false;
        }

        // Listeners are told before anything changes, with the path exactly as given, which may be
        // null or empty.
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext())
        {
            ((RingtonePlayer.PlaybackListener)iterator.next()).onPlayRequest(path);
        }

        // Paths are compared ignoring case, so "/a/B.mp3" after "/a/b.mp3" counts as the same
        // source and resumes.
        if (!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(currentPath))
        {
            if (mediaPlayer == null)
            {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(RingtonePlayer.this);
                mediaPlayer.setOnCompletionListener(RingtonePlayer.this);
                mediaPlayer.setOnPreparedListener(RingtonePlayer.this);
                state = STATE_IDLE;
            }
            else
            {
                // An existing player must be back in Idle before setDataSource accepts a new path.
                resetPlayer();
            }

            try
            {
                mediaPlayer.setDataSource(path);
            }
            catch (java.lang.Exception e)
            {
                // release discards the player, so the next play starts with a new one.
                release();
                return false;
            }

            currentPath = path;
            state = STATE_PREPARING;
            // Playback begins in onPrepared. The progress task starts now but posts nothing until
            // isPlaying turns true.
            mediaPlayer.prepareAsync();
            startProgressTask();
        }
        else
        {
            // Same source as before: resume according to the current state
            switch (state)
            {
                // After stop the player must be prepared again, and onPrepared then starts it.
                case STATE_IDLE:
                {
                    state = STATE_PREPARING;
                    mediaPlayer.prepareAsync();
                    startProgressTask();
                    break;
                }
                // Paused or completed: start again without preparing.
                case STATE_STARTED:
                {
                    if (!mediaPlayer.isPlaying())
                    {
                        mediaPlayer.start();
                        startProgressTask();
                    }
                    break;
                }
            }
        }

        // True even when nothing changed, such as a repeat request while still in STATE_PREPARING,
        // which no case handles.
        return true;

    }

    /**
     * onPlayRequest runs inside play before the source changes. onProgress arrives on the main
     * thread through ProgressNotifier.
     */
    public interface PlaybackListener{
        void onCompletion(RingtonePlayer player, String path);

        void onError(RingtonePlayer player, String path, int what, int extra);

        void onPlayRequest(String path);

        void onProgress(RingtonePlayer player, String path, long position, long duration);
    }
}
