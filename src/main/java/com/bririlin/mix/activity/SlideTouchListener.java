/*
 * Returns true for every touch, consuming it so that the pager it is attached to in SlideActivity
 * never scrolls by swipe.
 */
package com.bririlin.mix.activity;

import android.view.MotionEvent;
import android.view.View;

class SlideTouchListener implements View.OnTouchListener {
    final SlideActivity activity;

    SlideTouchListener(SlideActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
