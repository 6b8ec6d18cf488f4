/*
 * Handles the play button of the expanded row, acting on the adapter's playing ringtone rather
 * than the holder's own.
 */
package com.bririlin.mix.ring.adapter;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final RingAdapter.ViewHolder holder;
    final RingAdapter adapter;

    PlayClickListener(RingAdapter.ViewHolder holder, RingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.playingRing != null) {
            // Finished, failed or stopped rings restart; an auto-playing one stops.
            if (adapter.playingRing.isCached() || !adapter.playingRing.isAutoPlay()) {
                holder.startPlaying(adapter.playingRing);
            } else {
                holder.stopPlaying(adapter.playingRing);
            }
        }
    }
}
