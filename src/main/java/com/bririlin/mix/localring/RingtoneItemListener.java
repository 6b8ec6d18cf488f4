/*
 * Handles taps in the online ringtone list. It records the position, shows the item's size and two
 * times, and loads the item's file URL into the fragment's shared MediaPlayer for asynchronous
 * preparation. RingtonePreparedListener and RingtoneCompletionListener get the player's prepared
 * and completion events. Each tap also attaches new click listeners, built on this listener, to
 * the three player images.
 */
package com.bririlin.mix.localring;

import android.media.AudioManager;
import android.util.Log;
import android.view.View;

import com.bririlin.mix.R;
import com.bririlin.mix.adapter.OnlineRingAdapter;
import com.bririlin.mix.download.Ringtone;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

class RingtoneItemListener implements OnlineRingAdapter.OnItemClickListener {
    final RingtoneLoadHandler loadHandler;

    RingtoneItemListener(RingtoneLoadHandler loadHandler)
    {
        this.loadHandler = loadHandler;
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored first, so that listeners created below can read it from the fragment.
        loadHandler.fragment.selectedPosition = position;

        // The tapped item: its file URL becomes the player's data source; its size is only shown
        // as text.
        final Ringtone ringtone = loadHandler.fragment.adapter.items.get(position);
        loadHandler.fragment.adapter.items.get(position).getTitle();
        int musicDuration = loadHandler.fragment.adapter.items.get(position).getDuration();
        String cachedPath = loadHandler.fragment.adapter.items.get(position).getCachedPath();
        String size = loadHandler.fragment.adapter.items.get(position).getSize();
        Log.e("fcjrekj", "onClikeListener1111: " + size);
        Log.e("7411", "" + cachedPath);
        Log.e(EventBus.TAG, "onClikeListener1111: " + musicDuration);
        loadHandler.fragment.nameView.setText("" + size);
        loadHandler.fragment.playImage.setImageResource(R.mipmap.playbutton);
        // This is the position of whatever the player held before this tap, read before the reset
        // below.
        int currentPosition = loadHandler.fragment.mediaPlayer.getCurrentPosition();
        String url = ringtone.getFile().getUrl();
        // startTimeView gets the player's current position and totalTimeView the item's progress
        // value. formatTime treats both as milliseconds and shows mm:ss.
        loadHandler.fragment.startTimeView.setText(OnlineRingtoneFragment.formatTime(currentPosition));
        loadHandler.fragment.totalTimeView.setText(OnlineRingtoneFragment.formatTime(musicDuration));
        try {
            // setDataSource is allowed only in the Idle state, so the last tap's source goes first.
            loadHandler.fragment.mediaPlayer.reset();
            loadHandler.fragment.mediaPlayer.setDataSource(url);
            loadHandler.fragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once, and the listeners are set just after it. With the
            // player made on the main thread, its callbacks go through that thread's looper and
            // cannot run before this method returns.
            loadHandler.fragment.mediaPlayer.prepareAsync();

            loadHandler.fragment.mediaPlayer.setOnPreparedListener(new RingtonePreparedListener(RingtoneItemListener.this));
            loadHandler.fragment.mediaPlayer.setOnCompletionListener(new RingtoneCompletionListener(RingtoneItemListener.this));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // setOnClickListener replaces the listener from the previous tap, so only the latest tap's
        // listeners stay active.
        loadHandler.fragment.settingImage.setOnClickListener(new ActionClickListener(RingtoneItemListener.this));

        loadHandler.fragment.moveImage.setOnClickListener(new OptionClickListener(RingtoneItemListener.this));

        loadHandler.fragment.playImage.setOnClickListener(new ExtraClickListener(RingtoneItemListener.this));
    }
}
