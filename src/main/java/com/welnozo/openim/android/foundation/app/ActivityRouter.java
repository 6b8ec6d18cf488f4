package com.welnozo.openim.android.foundation.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welnozo.openim.android.foundation.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's activities (registered as the application's lifecycle callbacks) and opens
 * screens by route name. A name that starts with "." is under the app's package, and
 * "Activity" is appended when missing: ".activity.Pay" opens
 * &lt;package&gt;.activity.PayActivity.
 */
public class ActivityRouter implements Application.ActivityLifecycleCallbacks {

    private static final ActivityRouter instance = new ActivityRouter();

    /**
     * Live activities, the most recently created or resumed last.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityRouter getInstance() {
        return instance;
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void open(String name) {
        openWithIntent(name, new Intent());
    }

    /**
     * Starts the named screen with the intent, from the current activity or else from the
     * application as a new task.
     */
    public void openWithIntent(String name, Intent intent) {
        Context context = getCurrentActivity();
        if (context == null) {
            context = AppContext.getInstance().getApplication();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClassName(context, toClassName(context, name));
        context.startActivity(intent);
    }

    /**
     * Finishes every live activity of the named screen; null: every live activity.
     */
    public void finishActivity(String name) {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
        }
        for (Activity activity : copy) {
            if (name == null || activity.getClass().getName().equals(toClassName(activity, name))) {
                activity.finish();
            }
        }
    }

    static String toClassName(Context context, String name) {
        String className = name.startsWith(".") ? context.getPackageName() + name : name;
        return className.endsWith("Activity") ? className : className + "Activity";
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
