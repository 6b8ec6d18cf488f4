/*
 * Fails its task with a TimeoutException when run; setError ignores this if the task has already
 * completed.
 */
package com.welnozo.openim.android.foundation.task;

import java.util.concurrent.TimeoutException;

class TimeoutRunnable implements Runnable {

    final Task2 task;

    TimeoutRunnable(Task2 task) {
        this.task = task;
    }

    @Override
    public void run() {

        //
        // set exception
        //

        task.setError(new TimeoutException("Wait timeout"));
    }
}
