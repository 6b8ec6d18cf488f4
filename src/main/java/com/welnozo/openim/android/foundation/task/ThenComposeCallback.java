package com.welnozo.openim.android.foundation.task;

/**
 * The function must return a TaskPromise, and that promise's outcome is copied into chained. A
 * source failure or cancel goes to target instead.
 */
class ThenComposeCallback implements TaskPromise.TaskCallback {

    final TaskPromise source;
    final TaskPromise target;
    final TaskPromise.TaskFunction function;
    final TaskPromise chained;

    ThenComposeCallback(TaskPromise source, TaskPromise target, TaskPromise.TaskFunction function, TaskPromise chained) {

        this.source = source;
        this.target = target;
        this.function = function;
        this.chained = chained;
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
        // apply function and bind to chained task
        //

        try {
            ((TaskPromise) function.apply(task.getResult())).bindTo(chained, new IdentityFunction(this));
        } catch (Exception ex) {
            // Also catches a null return (NullPointerException) and a non-promise return
            // (ClassCastException).
            target.setException(ex);
        }
    }
}
