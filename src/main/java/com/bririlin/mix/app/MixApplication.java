package com.bririlin.mix.app;

import android.app.Application;

import com.bririlin.mix.billing.PayConfig;
import com.bririlin.mix.util.FacebookAnalytics;
import com.welnozo.openim.android.foundation.AppContext;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.util.SystemUtils;

import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AVOSService;
import cn.leancloud.core.AppConfiguration;
import io.reactivex.android.schedulers.AndroidSchedulers;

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
        initLeanCloud();
    }

    /**
     * LeanCloud's app id, key and server come from the manifest's meta-data; the system property
     * "leancloud.server" points a run at another server. Answers arrive on the main thread, and the
     * SDK's files and caches go to the app's own folders.
     */
    private void initLeanCloud() {
        String files = getFilesDir() + "/", cache = getCacheDir() + "/";
        AppConfiguration.configCacheSettings(files + "persistFiles/", files + "data/", cache + "file/",
                cache + "PaasKeyValueCache/", cache + "command/", cache + "stats/", AppConfiguration.getDefaultSetting());
        AppConfiguration.config(true, AndroidSchedulers::mainThread);
        AVOSCloud.setServer(AVOSService.API, System.getProperty("leancloud.server",
                SystemUtils.getMetaString("cn.leancloud.server")));
        AVOSCloud.initialize(SystemUtils.getMetaString("cn.leancloud.appId"),
                SystemUtils.getMetaString("cn.leancloud.appKey"));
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
