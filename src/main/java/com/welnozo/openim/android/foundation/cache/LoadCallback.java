/*
 * Routes the outcome of a network request started by a SoftCache network load task back to its
 * cache. Success and error both hand the response object, which may be null on error, to a
 * CacheResultTask on the cache's task queue. The request's finish callback ends the originating
 * task.
 */
package com.welnozo.openim.android.foundation.cache;

import android.support.annotation.Nullable;

import com.welnozo.openim.android.foundation.net.EmptyRequestListener;
import com.welnozo.openim.android.foundation.net.MSHttpRequest;
import com.welnozo.openim.android.foundation.net.MSHttpException;

/**
 * Connects an MSHttpRequest back to the NetworkLoadTask that started it.
 */
class LoadCallback extends EmptyRequestListener {
    final SoftCache.NetworkLoadTask task;

    LoadCallback(SoftCache.NetworkLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(MSHttpRequest request, Object obj) {
        this.postResult(obj);
    }

    @Override
    public void onError(MSHttpRequest request, MSHttpException ex, @Nullable Object obj) {
        this.postResult(obj);
    }

    @Override
    public void onFinish(MSHttpRequest request) {
        this.task.finish();
    }

    private void postResult(Object obj) {
        SoftCache cache = (SoftCache) this.task.cacheRef.get();
        // The task holds its cache only weakly, so once the cache has been collected the response
        // is dropped rather than keeping the cache alive.
        if (cache == null) return;
        CacheResultTask t = new CacheResultTask(this, obj);
        cache.taskQueue.submit(t);
    }
}
