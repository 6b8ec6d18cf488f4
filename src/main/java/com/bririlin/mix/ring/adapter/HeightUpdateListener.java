/*
 * Applies each animated height value to a row's item view while a height animation runs. Frames
 * are ignored once the holder has been rebound to another adapter position.
 */
package com.bririlin.mix.ring.adapter;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RingAdapter.ViewHolder holder;
    final int position;
    final ViewGroup.LayoutParams params;

    HeightUpdateListener(RingAdapter.ViewHolder holder, int position, ViewGroup.LayoutParams params) {
        this.holder = holder;
        this.position = position;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A recycled holder may now show another row, and resizing it would distort that row.
        if (holder.mPosition != position) {
            return;
        }
        int value = (Integer) animation.getAnimatedValue();
        {
            params.height = value;
            holder.itemView.setLayoutParams(params);
        }
    }
}
