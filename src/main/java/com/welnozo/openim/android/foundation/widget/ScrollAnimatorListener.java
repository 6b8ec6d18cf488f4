/*
 * Keeps a state pair chosen when the scroll animation was built, and passes it to changeState only
 * when that animation ends, not when it starts.
 */
package com.welnozo.openim.android.foundation.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Enters the scroll's target state when its animation ends.
 */
class ScrollAnimatorListener extends AnimatorListenerAdapter {

    final PullRefreshLayout layout;
    final int state;
    final int loadState;

    ScrollAnimatorListener(PullRefreshLayout layout, int state, int loadState) {
        this.layout = layout;
        this.state = state;
        this.loadState = loadState;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.changeState(state, loadState);
    }
}
