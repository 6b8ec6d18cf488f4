/*
 * Consumes one purchase through the manager's billing client when run, which lets the same item be
 * bought again. The params carry the purchase token, with the account id as developer payload.
 * consumeAsync returns at once, and the result comes back through a ConsumeListener that settles
 * task.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.welnozo.openim.android.foundation.task.Task2;

class ConsumeTask implements Runnable {
    final BillingManager billingManager;
    final Purchase purchase;
    final String accountId;
    final Task2 task;

    ConsumeTask(BillingManager billingManager, Purchase purchase,
                String accountId, Task2 task) {
        this.billingManager = billingManager;
        this.purchase = purchase;
        this.accountId = accountId;
        this.task = task;
    }

    @Override
    public void run() {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(accountId)
                        .build();

        ConsumeResponseListener listener = new ConsumeListener(this);
        billingManager.billingClient.consumeAsync(consumeParams, listener);
    }
}
