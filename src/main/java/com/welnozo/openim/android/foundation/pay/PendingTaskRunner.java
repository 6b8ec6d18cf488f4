/*
 * Takes the next Runnable from BillingManager.pendingTasks and runs it, then clears the manager's
 * pending task through setPendingTask(null). An empty queue does nothing.
 */
package com.welnozo.openim.android.foundation.pay;

class PendingTaskRunner implements Runnable {
    final BillingManager billingManager;

    PendingTaskRunner(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void run() {
        Runnable pendingTask = (Runnable) billingManager.pendingTasks.poll();
        if (pendingTask != null) {
            pendingTask.run();
            billingManager.setPendingTask(null);
        }
    }
}
