package com.welnozo.openim.android.foundation.task;

import java.util.List;

/**
 * Calls each callback in list order on the thread that runs this. TaskPromise always posts it to
 * the main thread.
 */
class NotifyCallbacksRunnable implements Runnable {

    final TaskPromise task;
    final List callbacks;

    NotifyCallbacksRunnable(TaskPromise task, List callbacks) {
        this.task = task;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {

        for (TaskPromise.TaskCallback listener : (List<TaskPromise.TaskCallback>)callbacks) {
            listener.call(task);
        }
    }
}
