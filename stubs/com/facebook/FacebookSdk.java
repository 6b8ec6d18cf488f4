package com.facebook;

// Stand-in for the Facebook SDK's flags and initializer (no Facebook service here): the setters
// keep their values, d(context) initialises it.

import android.content.Context;

public final class FacebookSdk {

    static boolean debugEnabled;
    static boolean autoLogAppEventsEnabled;
    static boolean advertiserIdCollectionEnabled;
    static Context applicationContext;

    private FacebookSdk() {
    }

    public static void e(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void c(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void a(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }

    public static void d(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
