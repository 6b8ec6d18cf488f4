/*
 * Turns a SKU details lookup into a purchase. Given found details, it returns the task from
 * BillingManager.launchPurchase. Given null, it returns a new task that has already failed with a
 * BillingResultException.
 */
package com.welnozo.openim.android.foundation.pay;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.welnozo.openim.android.foundation.task.Task2;

import java.util.List;

/**
 * Starts the purchase for the found SKU; fails the task when the SKU is missing.
 */
class PurchaseFlowFunction implements Task2.TaskFunction<Task2<List<Purchase>>, SkuDetails> {
    final BillingManager billingManager;
    final Activity activity;
    final String accountId;

    PurchaseFlowFunction(BillingManager billingManager, Activity activity, String accountId) {
        this.billingManager = billingManager;
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public Task2<List<Purchase>> apply(SkuDetails skuDetails) {
        if (skuDetails == null) {
            Task2<List<Purchase>> task = new Task2<>();
            // 4 is the billing library's item-unavailable response code, so a missing SKU fails
            // with the same code Play uses for an unavailable item.
            task.setError(new BillingResultException(4, "Sku is not found"));
            return task;
        }
        return billingManager.launchPurchase(activity, skuDetails, accountId);
    }
}
