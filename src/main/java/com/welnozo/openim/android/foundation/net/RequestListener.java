/*
 * Callbacks for the lifecycle of a request, each annotated to run on the main thread. Every method
 * is passed the request it concerns, so one listener can serve several requests.
 */
package com.welnozo.openim.android.foundation.net;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

public interface RequestListener {

    @MainThread
    void onStart(MSHttpRequest httpRequest);

    @MainThread
    void onProgress(MSHttpRequest httpRequest, long current, long count);

    @MainThread
    void onProgressDetail(MSHttpRequest httpRequest, long current, long count, float percent, long speed);

    /**
     * extra carries optional data about the error and may be null.
     */
    @MainThread
    void onError(MSHttpRequest httpRequest, MSHttpException exception, @Nullable Object extra);

    @MainThread
    void onSuccess(MSHttpRequest httpRequest, Object result);

    @MainThread
    void onCancel(MSHttpRequest httpRequest);

    @MainThread
    void onFinish(MSHttpRequest httpRequest);
}
