package com.welnozo.openim.android.foundation.cache;

import com.welnozo.openim.android.foundation.task.QueueTask;

/**
 * On the cache's queue: answers a load with the value that memory held.
 */
class DeliverValueTask<V> extends QueueTask {
    final Callbacks.Callback<V> callback;
    final V value;

    DeliverValueTask(SoftCache cache, Callbacks.Callback<V> callback, V value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public boolean perform() {
        callback.onLoaded(value);
        return true;
    }
}
