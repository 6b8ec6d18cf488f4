/*
 * Plays a list of LocalSong files through one MediaPlayer and reports to
 * LocalRingtoneFragment.handler; the list arrives with a start intent as "data", together with a
 * start "position". playSong prepares a song asynchronously, and SongPreparedListener then starts
 * it, records playingIndex and begins the progress chain. In that chain each SongProgressTask
 * reports position and state, then calls scheduleProgressUpdate for the next tick.
 * SongCompletionListener moves on through playNext, and MusicBinder gives bound clients next,
 * previous, seek, play/pause and stop. onDestroy, scheduleProgressUpdate and each task lock the
 * same service monitor, so once player is null no further tick is scheduled.
 */
package com.bririlin.mix.playback;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.bririlin.mix.download.LocalSong;
import com.bririlin.mix.localring.LocalRingtoneFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 音乐播放服务
 */
public class MusicService extends Service {

    /**
     * Created in onCreate and set to null in onDestroy; the listener and task classes read it
     * directly.
     */
    MediaPlayer player;
    //当前播放音乐在列表中的位置
    private int currentIndex;
    //正在播放的音乐，-1 表示尚未播放
    int playingIndex = -1;
    ArrayList<LocalSong> songs;
    /**
     * A new Timer is made for every tick, each holding a single task.
     */
    private Timer progressTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicBinder();
    }

    @Override
    public void onCreate() {

        //创建一个播放器
        player = new MediaPlayer();
        super.onCreate();
    }

    /**
     * Ends the progress chain and frees the player.
     */
    @Override
    public synchronized void onDestroy() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        player.release();
        player = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /**
         * 在onCreate中创建播放器，在onStartCommand方法里就可以调用播放器
         * 此处使用了Serializable序列化
         */
        if (intent != null) {
            // Each start command replaces the list and plays its position; a null intent changes
            // nothing.
            songs = (ArrayList<LocalSong>) intent.getSerializableExtra("data");
            currentIndex = intent.getIntExtra("position", 0);
            playSong(currentIndex);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 调用音乐播放
     *
     * @param position 要播放的音乐在列表中的位置
     */
    private void playSong(int position) {
        // Callers pass currentIndex as position, so the check and the chosen song agree; for the
        // song already playing, playback goes on and only the listeners are set again.
        try {
            //判断si否是相同的歌曲，如果时相同的歌曲，就不进行重新播放
            if (currentIndex != playingIndex) {
                //如果播放器正在播放的话，重置
                player.stop();
                player.reset();
                //获取音乐地址
                player.setDataSource(songs.get(position).getPath());
                //异步加载音乐
                player.prepareAsync();
            }
            //在音乐加载成功后
            player.setOnPreparedListener(new SongPreparedListener(this, position));

            //监听播放器播放完毕
            player.setOnCompletionListener(new SongCompletionListener(this));

        } catch (IOException e) {
            // A path that can't be set leaves the player reset with no source and playingIndex
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 播放进度
     */
    final synchronized void scheduleProgressUpdate(int position) {
        // None once the service is destroyed.
        if (player == null) {
            return;
        }
        // One chain at a time: the Timer of the chain before (an earlier song's) is cancelled.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        //通过Timer设置计时提醒
        progressTimer = new Timer();
        progressTimer.schedule(new SongProgressTask(this, position), 1000);
    }

    /**
     * 下一首歌
     */
    final void playNext() {
        // There is no wrap-around: with 5 songs, currentIndex 4 only shows the toast.
        if (currentIndex < songs.size() - 1) {
            currentIndex++;
            playSong(currentIndex);
        } else {
            showToast("已经是最后一首歌了");
        }
    }

    /**
     * Both values are in milliseconds, as MediaPlayer reports them; SongProgressTask reads them
     * while holding the service's lock.
     */
    final int getDuration() {
        return player.getDuration();
    }

    final int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * 显示提示
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returned by onBind for in-process clients; its methods run on the caller's thread and act on
     * the same player and list.
     */
    public class MusicBinder extends Binder {
        public void playNext() {
            MusicService.this.playNext();
        }

        public void seekTo(int positon) {
            player.seekTo(positon);
        }

        public void playPrevious() {
            if (currentIndex > 0) {
                currentIndex--;
                playSong(currentIndex);
            } else {
                showToast("已经是第一首歌了");
            }
        }

        /**
         * Sends what 0 after pausing and 1 after starting, the same codes SongProgressTask uses
         * for paused and playing.
         */
        public void togglePlayPause() {
            Message message = Message.obtain();
            if (player.isPlaying()) {
                player.pause();
                message.what = 0;
            } else {
                player.start();
                message.what = 1;
            }
            LocalRingtoneFragment.handler.sendMessage(message);

        }

        public void stopPlayback() {
            player.stop();
        }
    }
}
