/*
 * Runs BillingManager.queryPurchases with its task, the same call RefreshPurchasesTask makes; the
 * two classes differ only in name.
 */
package com.welnozo.openim.android.foundation.pay;

import com.welnozo.openim.android.foundation.task.Task2;

class RestorePurchasesTask implements Runnable {
    final BillingManager billingManager;
    final Task2 task;

    RestorePurchasesTask(BillingManager billingManager, Task2 task) {
        this.billingManager = billingManager;
        this.task = task;
    }

    @Override
    public void run() {
        billingManager.queryPurchases(task);
    }
}
