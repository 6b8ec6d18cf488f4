/*
 * Returns its argument unchanged, so ThenComposeCallback's bindTo copies the inner task's result
 * as is into the chained task.
 */
package com.welnozo.openim.android.foundation.task;

class IdentityFunction implements Task2.TaskFunction {

    final ThenComposeCallback owner;

    IdentityFunction(ThenComposeCallback owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object obj) {
        return obj;
    }
}
