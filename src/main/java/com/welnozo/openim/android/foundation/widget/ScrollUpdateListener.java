/*
 * On each animation frame, scrolls the layout vertically to the animator's current value. The cast
 * needs an animator that yields Integer values.
 */
package com.welnozo.openim.android.foundation.widget;

import android.animation.ValueAnimator;

/**
 * Moves the layout along with its scroll animation.
 */
class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PullRefreshLayout layout;

    ScrollUpdateListener(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.scrollTo(0, (Integer) animation.getAnimatedValue());
    }
}
