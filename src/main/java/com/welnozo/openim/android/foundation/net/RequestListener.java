package com.welnozo.openim.android.foundation.net;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

/**
 * Every callback is annotated to arrive on the main thread.
 */
public interface RequestListener {

    @MainThread
    void onStart(HttpRequest2 httpRequest);

    @MainThread
    void onProgress(HttpRequest2 httpRequest, long current, long count);

    @MainThread
    void onProgressDetail(HttpRequest2 httpRequest, long current, long count, float percent, long speed);

    @MainThread
    void onError(HttpRequest2 httpRequest, MSHttpException exception, @Nullable Object extra);

    @MainThread
    void onSuccess(HttpRequest2 httpRequest, Object result);

    @MainThread
    void onCancel(HttpRequest2 httpRequest);

    @MainThread
    void onFinish(HttpRequest2 httpRequest);
}
