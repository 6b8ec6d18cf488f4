package com.welnozo.openim.android.foundation.task;

/**
 * The function must return a Task2, and that promise's outcome is copied into chained. A
 * source failure or cancel goes to target instead.
 */
class ThenComposeCallback implements Task2.TaskCallback {

    final Task2 source;
    final Task2 target;
    final Task2.TaskFunction function;
    final Task2 chained;

    ThenComposeCallback(Task2 source, Task2 target, Task2.TaskFunction function, Task2 chained) {

        this.source = source;
        this.target = target;
        this.function = function;
        this.chained = chained;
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
        // apply function and bind to chained task
        //

        try {
            ((Task2) function.apply(task.getResult())).bindTo(chained, new IdentityFunction(this));
        } catch (Exception ex) {
            // Also catches a null return (NullPointerException) and a non-promise return
            // (ClassCastException).
            target.setError(ex);
        }
    }
}
