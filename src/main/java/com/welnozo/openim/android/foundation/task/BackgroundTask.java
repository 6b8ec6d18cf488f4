package com.welnozo.openim.android.foundation.task;

import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

/**
 * A queue task that computes on a pool thread, then re-posts itself to the main thread to deliver
 * the result and finish.
 */
public abstract class BackgroundTask<Param, Result> extends QueueTask implements Runnable {

    @Nullable
    Param param;

    @Nullable
    Result result;

    @Override
    public boolean perform() {
        this.run();
        // Returning false keeps the task counted as running in its queue until finish() is called
        // after delivery.
        return false;
    }

    @Override
    public final void run() {

        // The same run() serves both phases. If it is started on the main thread, doInBackground
        // is skipped.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            result = doInBackground(param);
            TaskExecutor.getInstance().postToMain(this);
        } else {
            onPostExecute(result);
            finish();
        }
    }

    /**
     * Runs on the UI thread after {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @MainThread
    protected abstract void onPostExecute(@Nullable Result result);

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameter is the one passed to
     * {@link TaskExecutor#execute(Object, BackgroundTask)} by the caller of this task.
     *
     * @see #onPostExecute
     */
    @Nullable
    @WorkerThread
    protected abstract Result doInBackground(@Nullable Param param);
}
