package com.welnozo.openim.android.foundation.cache;

import com.welnozo.openim.android.foundation.task.QueueTask;

/**
 * On the cache's queue: parses a network result, keeps it when there is one, and answers the
 * callbacks waiting for its key.
 */
class CacheResultTask extends QueueTask {
    final LoadCallback callback;
    final Object result;

    CacheResultTask(LoadCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public boolean perform() {
        SoftCache cache = (SoftCache) callback.task.cacheRef.get();
        if (cache == null) {
            return true;
        }
        Object value = callback.task.parseResponse(result);
        if (value != null) {
            cache.put(callback.task.key, value);
        }
        cache.notifyCallbacks(callback.task.key, value);
        return true;
    }
}
