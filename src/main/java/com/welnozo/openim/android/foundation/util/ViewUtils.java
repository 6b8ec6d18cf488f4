package com.welnozo.openim.android.foundation.util;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Measures the view with no limits, so getMeasuredWidth/Height give its natural size.
     */
    public static void measure(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
    }
}
