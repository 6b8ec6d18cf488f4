/*
 * Swaps a row between its playing and normal layouts when an animation ends, with visible true
 * showing the playing layout.
 */
package com.bririlin.mix.ring.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    final RingAdapter.ViewHolder holder;
    final int position;
    final boolean visible;

    VisibilityAnimatorListener(RingAdapter.ViewHolder holder, int position, boolean visible) {
        this.holder = holder;
        this.position = position;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Skips the swap if the holder was rebound to another position during the animation.
        if (holder.mPosition != position) {
            return;
        }
        holder.playingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.normalContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
