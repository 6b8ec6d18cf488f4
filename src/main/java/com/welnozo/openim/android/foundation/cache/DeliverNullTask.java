package com.welnozo.openim.android.foundation.cache;

import com.welnozo.openim.android.foundation.task.QueueTask;

/**
 * On the cache's queue: answers a load that nothing can serve with null.
 */
class DeliverNullTask<V> extends QueueTask {
    final Callbacks.Callback<V> callback;

    DeliverNullTask(SoftCache cache, Callbacks.Callback<V> callback) {
        this.callback = callback;
    }

    @Override
    public boolean perform() {
        if (callback != null) {
            callback.onLoaded(null);
        }
        return true;
    }
}
