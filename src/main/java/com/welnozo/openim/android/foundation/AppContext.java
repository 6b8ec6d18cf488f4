package com.welnozo.openim.android.foundation;

import android.app.Application;

/**
 * Holds the application for code that has no Context of its own. The application sets it when
 * it is created.
 */
public class AppContext {

    private static final AppContext instance = new AppContext();

    private Application application;

    public static AppContext getInstance() {
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Application getContext() {
        return application;
    }
}
