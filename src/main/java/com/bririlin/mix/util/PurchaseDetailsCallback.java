/*
 * Carries a purchase across the asynchronous SKU-details lookup started in
 * FacebookAnalytics.handlePurchaseQuery. When the lookup completes, onComplete hands the purchase
 * and task.getResult() to logStartTrial, which reads the order id, currency, SKU and price from
 * them.
 */
package com.bririlin.mix.util;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.welnozo.openim.android.foundation.task.Task2;

/**
 * Purchase details callback
 */
final class PurchaseDetailsCallback implements Task2.TaskCallback<SkuDetails> {
    final Purchase purchase;

    PurchaseDetailsCallback(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onComplete(Task2<SkuDetails> task) {
        FacebookAnalytics.logStartTrial(this.purchase, task.getResult());
    }
}
