/*
 * Looks up the details for one SKU across both product types when run. SubsDetailsCallback starts
 * the in-app query once the subscription query succeeds. InappDetailsCallback then settles
 * resultTask with this SKU's entry. Because both callbacks fill the same HashMap, in-app details
 * added last replace any subscription entry with the same key.
 */
package com.welnozo.openim.android.foundation.pay;

import com.welnozo.openim.android.foundation.task.Task2;

import java.util.HashMap;

class SkuDetailsQueryTask implements Runnable {
    final BillingManager billingManager;
    final String sku;
    final Task2 resultTask;

    SkuDetailsQueryTask(BillingManager billingManager, String sku, Task2 resultTask) {
        this.billingManager = billingManager;
        this.sku = sku;
        this.resultTask = resultTask;
    }

    @Override
    public void run() {
        HashMap skuDetailsMap = new HashMap<>();
        Task2 subsTask = new Task2();
        Task2 inappTask = new Task2();
        // Subscriptions are queried first, then in-app products; both go into one map
        billingManager.querySkuDetails(subsTask, sku, "subs");
        subsTask.addCallback(new SubsDetailsCallback(this, skuDetailsMap, inappTask));
        inappTask.addCallback(new InappDetailsCallback(this, skuDetailsMap));
    }
}
