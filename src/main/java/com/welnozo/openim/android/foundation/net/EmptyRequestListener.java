/*
 * A RequestListener that does nothing: each callback has an empty body, so a subclass can override
 * only the events it cares about.
 */
package com.welnozo.openim.android.foundation.net;

import android.support.annotation.Nullable;

public class EmptyRequestListener implements RequestListener {

    @Override
    public void onStart(MSHttpRequest httpRequest) {

    }

    @Override
    public void onProgress(MSHttpRequest httpRequest, long current, long count) {

    }

    @Override
    public void onProgressDetail(MSHttpRequest httpRequest, long current, long count, float percent, long speed) {

    }

    /**
     * The exception and the extra, which may be null, are dropped here, so errors go unreported
     * unless a subclass overrides this method.
     */
    @Override
    public void onError(MSHttpRequest httpRequest, MSHttpException exception, @Nullable Object extra) {

    }

    @Override
    public void onSuccess(MSHttpRequest httpRequest, Object result) {

    }

    @Override
    public void onCancel(MSHttpRequest httpRequest) {

    }

    @Override
    public void onFinish(MSHttpRequest httpRequest) {

    }
}
