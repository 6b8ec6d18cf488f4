/*
 * Middle step of a SKU details lookup. When the subscription query fails or is cancelled, it
 * passes that outcome straight to the lookup's resultTask, which ends the chain. Otherwise it
 * merges the subscription details into the shared map and starts the in-app query on nextTask.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.SkuDetails;
import com.welnozo.openim.android.foundation.task.Task2;

import java.util.Map;

/**
 * Collects the subscription details, then queries the in-app product details.
 */
class SubsDetailsCallback implements Task2.TaskCallback<Map<String, SkuDetails>> {
    final SkuDetailsQueryTask queryTask;
    final Map skuDetailsMap;
    final Task2 nextTask;

    SubsDetailsCallback(SkuDetailsQueryTask queryTask, Map skuDetailsMap, Task2 nextTask) {
        this.queryTask = queryTask;
        this.skuDetailsMap = skuDetailsMap;
        this.nextTask = nextTask;
    }

    @Override
    public void onComplete(Task2<Map<String, SkuDetails>> task) {
        if (task.isFaulted()) {
            queryTask.resultTask.setError(task.getException());
        } else if (task.isCancelled()) {
            queryTask.resultTask.cancel();
        } else {
            // A null or empty result still goes on to the in-app query, since the SKU may be an
            // in-app product rather than a subscription.
            if (task.getResult() != null && task.getResult().size() > 0) {
                skuDetailsMap.putAll(task.getResult());
            }
            queryTask.billingManager.querySkuDetails(nextTask, queryTask.sku, "inapp");
        }
    }
}
