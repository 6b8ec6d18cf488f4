/*
 * Settles the Task2 of one AcknowledgeTask when Play Billing reports the acknowledge result.
 * Response code 0 (OK) sets true as the result; any other code sets a BillingResultException
 * carrying the code and the debug message.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    final AcknowledgeTask acknowledgeTask;

    AcknowledgeListener(AcknowledgeTask acknowledgeTask) {
        this.acknowledgeTask = acknowledgeTask;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        final int response = billingResult.getResponseCode();
        if (response == 0) {
            acknowledgeTask.task.setResult(true);
        } else {
            acknowledgeTask.task.setError(new BillingResultException(response, billingResult.getDebugMessage()));
        }
    }
}
