/*
 * Final step of a SKU details lookup. When the in-app query ends, it merges those details into the
 * map already holding the subscription details. It stores that map and the current time on
 * BillingManager as the cache, then settles the lookup's resultTask with the entry for the
 * requested SKU.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.SkuDetails;
import com.welnozo.openim.android.foundation.task.Task2;

import java.util.Map;

/**
 * Collects the in-app product details, caches the merged map and delivers the requested SKU.
 */
class InappDetailsCallback implements Task2.TaskCallback<Map<String, SkuDetails>> {
    final SkuDetailsQueryTask queryTask;
    final Map skuDetailsMap;

    InappDetailsCallback(SkuDetailsQueryTask queryTask, Map skuDetailsMap) {
        this.queryTask = queryTask;
        this.skuDetailsMap = skuDetailsMap;
    }

    @Override
    public void onComplete(Task2<Map<String, SkuDetails>> task) {
        if (task.isFaulted()) {
            queryTask.resultTask.setError(task.getException());
        } else if (task.isCancelled()) {
            queryTask.resultTask.cancel();
        } else {
            if (task.getResult() != null && task.getResult().size() > 0) {
                skuDetailsMap.putAll(task.getResult());
            }

            queryTask.billingManager.skuDetailsCache = skuDetailsMap;
            queryTask.billingManager.skuDetailsUpdateTime = System.currentTimeMillis();
            // get yields null when neither query returned this SKU; PurchaseFlowFunction turns
            // that null into an error.
            queryTask.resultTask.setResult(skuDetailsMap.get(queryTask.sku));
        }
    }
}
