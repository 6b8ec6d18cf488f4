/*
 * Receives one SKU details query result from Play Billing and settles resultTask. On code 0 the
 * list goes to a SkuDetailsMapTask on the TaskExecutor, which indexes it by SKU off this callback
 * and sets the map as the result. Any other code fails resultTask at once with a
 * BillingResultException.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welnozo.openim.android.foundation.task.Task2;
import com.welnozo.openim.android.foundation.task.TaskExecutor;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {
    final BillingManager billingManager;
    final Task2 resultTask;

    SkuDetailsListener(BillingManager billingManager, Task2 resultTask) {
        this.billingManager = billingManager;
        this.resultTask = resultTask;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        final int response = billingResult.getResponseCode();
        if (response == 0) {
            TaskExecutor.getInstance().execute(null, new SkuDetailsMapTask(this, skuDetailsList));
        } else {
            resultTask.setError(new BillingResultException(response, billingResult.getDebugMessage()));
        }
    }
}
