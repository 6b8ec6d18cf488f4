package com.facebook.appevents;

// Stand-in for the Facebook SDK's AppEventsLogger (no Facebook service here): the events are
// written to logcat and kept in a list, each as a Bundle of its parameters with its name and
// value under "_eventName" and "_valueToSum".

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<Bundle> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        record("fb_mobile_activate_app", 0, new Bundle());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static synchronized List<Bundle> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, parameters);
    }

    private static synchronized void record(String eventName, double valueToSum, Bundle parameters) {
        Bundle event = new Bundle(parameters);
        event.putString("_eventName", eventName);
        event.putDouble("_valueToSum", valueToSum);
        loggedEvents.add(event);
        Log.i("AppEventsLogger", event.toString());
    }
}
