/*
 * Logs an object's string form at debug level under tag Logger.
 */
package common.util.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void log(Object message) {
        Log.d("Logger", String.valueOf(message));
    }
}
