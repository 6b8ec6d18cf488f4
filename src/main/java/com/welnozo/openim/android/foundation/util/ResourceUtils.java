/*
 * Looks up a string resource through the app-wide context and formats it with the given arguments.
 */
package com.welnozo.openim.android.foundation.util;

import android.support.annotation.StringRes;

import com.welnozo.openim.android.foundation.AppContext;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        // The resource text serves as the format pattern for formatArgs.
        return AppContext.getInstance().getContext().getString(resId, formatArgs);
    }
}
