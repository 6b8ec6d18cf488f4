/*
 * Logs a String.format result at debug level under tag Logger.
 */
package logging.core.util;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void log(String format, Object... args) {
        Log.d("Logger", String.format(format, args));
    }
}
