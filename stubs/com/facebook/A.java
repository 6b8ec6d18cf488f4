package com.facebook;

// Stand-in for the Facebook SDK's settings reader: j() tells whether app events are logged on
// their own.

public final class A {

    private A() {
    }

    public static boolean j() {
        return FacebookSdk.autoLogAppEventsEnabled;
    }
}
