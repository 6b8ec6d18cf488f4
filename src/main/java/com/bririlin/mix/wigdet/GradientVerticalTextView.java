package com.bririlin.mix.wigdet;

import android.content.Context;
import android.util.AttributeSet;

import com.welnozo.openim.android.foundation.widget.GradientTextView;

/**
 * A GradientTextView whose gradient runs from top to bottom.
 */
public class GradientVerticalTextView extends GradientTextView {

    public GradientVerticalTextView(Context context) {
        super(context);
    }

    public GradientVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
