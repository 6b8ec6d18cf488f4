package com.welnozo.openim.android.foundation.task;

/**
 * Completes target from source. Failure and cancellation are forwarded; otherwise target gets the
 * function applied to the source result.
 */
class ThenApplyCallback implements TaskPromise.TaskCallback {

    final TaskPromise source;
    final TaskPromise target;
    final TaskPromise.TaskFunction function;

    ThenApplyCallback(TaskPromise source, TaskPromise target, TaskPromise.TaskFunction function) {

        this.source = source;
        this.target = target;
        this.function = function;
    }

    @Override
    public void call(TaskPromise task) {

        //
        // forward exception
        //

        if (task.hasException()) {
            target.setException(task.getException());
            return;
        }

        //
        // forward cancel
        //

        if (task.isCancelled()) {
            target.doCancel();
            return;
        }

        //
        // apply function
        //

        try {
            // If the function throws, target fails instead of the exception escaping into the
            // main-thread callback loop.
            Object result = function.apply(task.getResult());
            target.setResult(result);
        } catch (Exception ex) {
            target.setException(ex);
        }
    }
}
