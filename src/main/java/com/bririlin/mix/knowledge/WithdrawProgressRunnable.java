/*
 * Positions the marker over WithdrawActivity's coinProgress bar so its centre shows how far coin
 * progress has come toward the goal.
 */
package com.bririlin.mix.knowledge;

import android.widget.TextView;

class WithdrawProgressRunnable implements Runnable {

    final WithdrawActivity activity;
    final TextView marker;

    WithdrawProgressRunnable(WithdrawActivity activity, TextView marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public void run() {
        float ratio = (float) CoinConfig.getCoinProgress() / (float) CoinConfig.getCoinGoal();
        float offset = activity.coinProgress.getMeasuredWidth() * ratio;

        // Half the marker's width is subtracted so that its centre, not its left edge, lands on
        // the point.
        marker.setTranslationX(offset - marker.getMeasuredWidth() * 0.5f);
    }
}
