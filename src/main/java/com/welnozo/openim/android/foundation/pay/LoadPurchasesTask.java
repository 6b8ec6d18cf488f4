/*
 * Reads the purchases Google Play holds for this user off the main thread and refreshes
 * BillingManager's purchase cache with them. doInBackground queries in-app purchases first, then
 * subscriptions only if the device supports them. Both sets go through addPurchases into one map.
 * onPostExecute then stamps the update time, replaces the cache and sets the map as resultTask's
 * result.
 */
package com.welnozo.openim.android.foundation.pay;

import android.support.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.welnozo.openim.android.foundation.task.BackgroundTask;
import com.welnozo.openim.android.foundation.task.Task2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Load purchases from Google Play.
 */
class LoadPurchasesTask extends BackgroundTask<Void, Map<String, List<Purchase>>> {
    final BillingManager billingManager;
    final Task2 resultTask;

    LoadPurchasesTask(BillingManager billingManager, Task2 resultTask) {
        this.billingManager = billingManager;
        this.resultTask = resultTask;
    }

    @Override
    @Nullable
    protected Map<String, List<Purchase>> doInBackground(@Nullable Void x) {
        Map<String, List<Purchase>> result = new HashMap<>();
        Purchase.PurchasesResult r = billingManager.billingClient.queryPurchases("inapp");
        // A non-zero in-app code is not treated as an error; the map just lacks in-app entries.
        if (r.getResponseCode() == 0) {
            List<Purchase> list = r.getPurchasesList();
            billingManager.addPurchases("inapp", list, result);
        }

        if (!billingManager.isSubscriptionSupported()) {
            return result;
        }
        r = billingManager.billingClient.queryPurchases("subs");
        final int response = r.getResponseCode();
        if (response == 0) {
            List<Purchase> list = r.getPurchasesList();
            billingManager.addPurchases("subs", list, result);
        } else {
            // A failed subscription query fails the whole load: the error is set here, and the
            // null result tells onPostExecute to leave the cache and result alone.
            resultTask.setError(new BillingResultException(response, r.getBillingResult().getDebugMessage()));
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(@Nullable Map<String, List<Purchase>> purchases) {
        // Stamped even when the load failed and purchases is null.
        billingManager.purchasesUpdateTime = System.currentTimeMillis();
        if (purchases != null) {
            //清掉之前的
            billingManager.purchasesCache.clear();
            if (purchases.size() > 0) {
                billingManager.purchasesCache.putAll(purchases);
            }

            resultTask.setResult(purchases);
        }
    }
}
