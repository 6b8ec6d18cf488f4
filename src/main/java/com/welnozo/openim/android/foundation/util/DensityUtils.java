/*
 * Turns dp values into whole pixels using the app's current display density.
 */
package com.welnozo.openim.android.foundation.util;

import com.welnozo.openim.android.foundation.AppContext;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        float density = AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * density + 0.5f);
    }
}
