/*
 * Forwards a finished source task's fault or cancel into target. On success it puts the function's
 * value into target.
 */
package com.welnozo.openim.android.foundation.task;

class ThenApplyCallback implements Task2.TaskCallback {

    final Task2 source;
    final Task2 target;
    final Task2.TaskFunction function;

    ThenApplyCallback(Task2 source, Task2 target, Task2.TaskFunction function) {

        this.source = source;
        this.target = target;
        this.function = function;
    }

    @Override
    public void onComplete(Task2 task) {

        //
        // forward exception
        //

        if (task.isFaulted()) {
            target.setError(task.getException());
            return;
        }

        //
        // forward cancel
        //

        if (task.isCancelled()) {
            target.cancel();
            return;
        }

        //
        // apply function
        //

        try {
            // An exception thrown by function becomes target's error instead of escaping the
            // callback.
            Object result = function.apply(task.getResult());
            target.setResult(result);
        } catch (Exception ex) {
            target.setError(ex);
        }
    }
}
