package com.bririlin.mix.ring.adapter;

import android.text.TextUtils;

import com.bririlin.mix.localring.RingtonePlayer;

/**
 * Keeps the adapter's expanded row in step with RingtonePlayer events. Every callback does nothing
 * when no ring is playing. A play request for another URL, made from another list, collapses the
 * row; the other events do nothing when their URL differs from playingRing's playable URL.
 */
class RingDownloadListener implements RingtonePlayer.PlaybackListener {
    final RingAdapter adapter;

    RingDownloadListener(RingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPlayRequest(String url) {
        if (adapter.playingRing == null) {
            return;
        }

        // A request for another URL clears the playing ring. A request for the current one sets it
        // back to auto-play and not cached, then redraws.
        if (!TextUtils.equals(url, adapter.playingRing.getPlayableUrl())) {
            adapter.playingRing = null;
            adapter.notifyDataSetChanged();
        }else {
            adapter.playingRing.setAutoPlay(true);
            adapter.playingRing.setCached(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(RingtonePlayer player, String url, int duration, int mPosition) {
        if (adapter.playingRing == null) {
            return;
        }

        if (!TextUtils.equals(url, adapter.playingRing.getPlayableUrl())) {
            return;
        }
        // Marking the ring cached, here and on prepare, switches the play button icon on the next
        // bind.
        adapter.playingRing.setCached(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(RingtonePlayer player, String url) {
        if (adapter.playingRing != null) {
            if (!TextUtils.equals(url, adapter.playingRing.getPlayableUrl())) {
                return;
            }
            adapter.playingRing.setCached(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgress(RingtonePlayer player, String url, long position, long duration) {
        if (adapter.playingRing == null) {
            return;
        }

        if (!TextUtils.equals(url, adapter.playingRing.getPlayableUrl())) {
            return;
        }

        // Percent of the duration, e.g. 15000 of 60000 ms gives 25.
        adapter.playingHolder.seekBar.setProgress((int) ((float) position / duration * 100));
        adapter.playingHolder.progressView.setText(String.format("%s/%s", formatTime(position), formatTime(duration)));
    }

    // Formats milliseconds as mm:ss
    public String formatTime(long milliSeconds) {
        // Rounded to whole seconds first, so 59600 ms reads 01:00.
        long seconds = Math.round(milliSeconds / 1000.0f);
        long min = seconds / 60;
        long sec = seconds % 60;
        return (min < 10 ? "" + "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
    }
}
