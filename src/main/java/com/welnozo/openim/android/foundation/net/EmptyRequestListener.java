package com.welnozo.openim.android.foundation.net;

import android.support.annotation.Nullable;

/**
 * No-op RequestListener; extend it and override only the callbacks needed.
 */
public class EmptyRequestListener implements RequestListener {

    @Override
    public void onStart(HttpRequest2 httpRequest) {

    }

    @Override
    public void onProgress(HttpRequest2 httpRequest, long current, long count) {

    }

    @Override
    public void onProgressDetail(HttpRequest2 httpRequest, long current, long count, float percent, long speed) {

    }

    @Override
    public void onError(HttpRequest2 httpRequest, MSHttpException exception, @Nullable Object extra) {

    }

    @Override
    public void onSuccess(HttpRequest2 httpRequest, Object result) {

    }

    @Override
    public void onCancel(HttpRequest2 httpRequest) {

    }

    @Override
    public void onFinish(HttpRequest2 httpRequest) {

    }
}
