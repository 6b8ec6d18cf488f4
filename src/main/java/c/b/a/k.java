package c.b.a;

import android.util.Log;

/**
 * The network layer's logger: a(Object) and b(String, Object...) write a line, b(tag) gives a
 * logger for one tag that writes errors with their stack trace.
 */
public class k {

    private static final String TAG = "k";

    private final String tag;

    private k(String tag) {
        this.tag = tag;
    }

    public static void a(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void b(String format, Object... args) {
        Log.e(TAG, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static k b(String tag) {
        return new k(tag);
    }

    public void a(Throwable e, String message) {
        Log.e(tag, message, e);
    }
}
