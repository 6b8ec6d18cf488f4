/*
 * Decides what a row tap does once the purchase query answers. On success it toggles playback: a
 * collapsed row collapses the adapter's previously playing row, expands itself and starts its
 * ringtone, while an expanded row stops. On failure the same toggle runs only when this holder was
 * tapped at the same position last time; otherwise the pay screen route opens.
 */
package com.bririlin.mix.ring.adapter;

import android.view.View;

import com.bririlin.mix.download.Ringtone;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.util.ResultCallback;

class PayCallback implements ResultCallback<Void> {
    final ItemClickListener clickListener;
    final Ringtone ring;

    PayCallback(ItemClickListener clickListener, Ringtone ring) {
        this.clickListener = clickListener;
        this.ring = ring;
    }

    @Override
    public void onSuccess(Void object) {
        // GONE means this row is not the expanded one, so the tap starts playback.
        if (clickListener.holder.playingContainer.getVisibility() == View.GONE) {
            if (clickListener.adapter.playingHolder != null) {
                clickListener.adapter.playingHolder.switchLayout(false, true);
            }
            clickListener.holder.switchLayout(true, true);
            clickListener.holder.startPlaying(ring);
        } else {
            clickListener.holder.stopPlaying(ring);
        }
    }

    @Override
    public void onFailure(int errorCode, Throwable cause) {
        if (clickListener.adapter.previousPosition == null) {
            ActivityRouter.getInstance().open(".activity.Pay");
        } else if (clickListener.adapter.previousPosition == clickListener.holder.mPosition) {
            if (clickListener.holder.playingContainer.getVisibility() == View.GONE) {
                if (clickListener.adapter.playingHolder != null) {
                    clickListener.adapter.playingHolder.switchLayout(false, true);
                }
                clickListener.holder.switchLayout(true, true);
                clickListener.holder.startPlaying(ring);
            } else {
                clickListener.holder.stopPlaying(ring);
            }
        } else {
            ActivityRouter.getInstance().open(".activity.Pay");
        }
    }
}
