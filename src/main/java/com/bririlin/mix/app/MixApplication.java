package com.bririlin.mix.app;

import android.app.Application;

import com.bririlin.mix.billing.PayConfig;
import com.bririlin.mix.util.FacebookAnalytics;
import com.welnozo.openim.android.foundation.AppContext;
import com.welnozo.openim.android.foundation.app.ActivityRouter;

/**
 * The application: sets up what the rest of the app expects to be there.
 */
public class MixApplication extends Application {

    private static MixApplication instance;

    public static MixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.getInstance().setApplication(this);
        registerActivityLifecycleCallbacks(ActivityRouter.getInstance());
        FacebookAnalytics.initFacebookSdk(this);
        PayConfig.getInstance().refresh();
    }

    /**
     * Finishes every activity of the app, and with exitProcess ends the process too.
     */
    public void closeAllActivities(boolean exitProcess) {
        ActivityRouter.getInstance().finishActivity(null);
        if (exitProcess) {
            System.exit(0);
        }
    }
}
