/*
 * Settles the Task2 of one ConsumeTask when Play Billing reports the consume result. Code 0 sets
 * true as the result, and any other code sets a BillingResultException with the code and debug
 * message; the purchase token passed back is not used.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeListener implements ConsumeResponseListener {
    final ConsumeTask consumeTask;

    ConsumeListener(ConsumeTask consumeTask) {
        this.consumeTask = consumeTask;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        final int response = billingResult.getResponseCode();
        if (response == 0) {
            consumeTask.task.setResult(true);
        } else {
            consumeTask.task.setError(new BillingResultException(response, billingResult.getDebugMessage()));
        }
    }
}
