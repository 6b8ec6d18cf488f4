package com.welnozo.openim.android.foundation.task;

import java.util.List;

/**
 * Calls each callback in list order on the thread that runs this. Task2 always posts it to
 * the main thread.
 */
class NotifyCallbacksRunnable implements Runnable {

    final Task2 task;
    final List callbacks;

    NotifyCallbacksRunnable(Task2 task, List callbacks) {
        this.task = task;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {

        for (Task2.TaskCallback listener : (List<Task2.TaskCallback>)callbacks) {
            listener.onComplete(task);
        }
    }
}
