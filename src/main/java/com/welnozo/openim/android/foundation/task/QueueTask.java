package com.welnozo.openim.android.foundation.task;

import java.lang.ref.WeakReference;

/**
 * A unit of work for a TaskQueue. perform() returns true when the task is done at once, false
 * when it finishes later through finish().
 */
public abstract class QueueTask {

    String tag;

    WeakReference<TaskQueue> queue;

    public String getTag() {
        return tag;
    }

    public abstract boolean perform();

    /**
     * Frees the task's slot in its queue. A task that was never queued has no queue and nothing
     * to free.
     */
    public void finish() {
        TaskQueue taskQueue = queue == null ? null : queue.get();
        if (taskQueue != null) {
            taskQueue.finish(this);
        }
    }
}
