/*
 * Logs an error with its throwable under tag Logger. A null message prints as "null".
 */
package common.base.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void error(Throwable e, String message) {
        Log.e("Logger", String.valueOf(message), e);
    }
}
