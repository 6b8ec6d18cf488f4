/*
 * Moves the marker so its centre sits over coinProgress at the fraction of the coin goal reached.
 * It uses measured widths, which exist only after layout.
 */
package com.bririlin.mix.knowledge;

import android.widget.TextView;

class KnowledgeProgressRunnable implements Runnable {

    final KnowledgeChallengeActivity activity;
    final TextView marker;

    KnowledgeProgressRunnable(KnowledgeChallengeActivity activity, TextView marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public void run() {
        float ratio = (float) CoinConfig.getCoinProgress() / (float) CoinConfig.getCoinGoal();
        float offset = activity.coinProgress.getMeasuredWidth() * ratio;

        // Example: progress 30 of 100 on a 400px bar gives 120, so a 40px marker shifts to 100.
        marker.setTranslationX(offset - marker.getMeasuredWidth() * 0.5f);
    }
}
