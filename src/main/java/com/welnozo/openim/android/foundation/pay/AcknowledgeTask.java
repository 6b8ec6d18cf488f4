/*
 * Acknowledges one purchase with Google Play when run. It builds params from the purchase token,
 * with the account id as developer payload, and calls acknowledgePurchase on the manager's billing
 * client. That call returns at once, and the outcome reaches task later through an
 * AcknowledgeListener, so task is still unsettled when run returns.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;
import com.welnozo.openim.android.foundation.task.Task2;

class AcknowledgeTask implements Runnable {
    final BillingManager billingManager;
    final Purchase purchase;
    final String accountId;
    /**
     * Settled by AcknowledgeListener, never by run itself.
     */
    final Task2 task;

    AcknowledgeTask(BillingManager billingManager, Purchase purchase,
                    String accountId, Task2 task) {
        this.billingManager = billingManager;
        this.purchase = purchase;
        this.accountId = accountId;
        this.task = task;
    }

    @Override
    public void run() {
        AcknowledgePurchaseParams acknowledgeParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(accountId)
                        .build();

        AcknowledgePurchaseResponseListener listener = new AcknowledgeListener(this);
        billingManager.billingClient.acknowledgePurchase(acknowledgeParams, listener);
    }
}
