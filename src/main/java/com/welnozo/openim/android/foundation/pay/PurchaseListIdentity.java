/*
 * Returns the purchase list it is given as is, including null; apply does not use the
 * BillingManager it holds.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.Purchase;
import com.welnozo.openim.android.foundation.task.Task2;

import java.util.List;

class PurchaseListIdentity implements Task2.TaskFunction<List<Purchase>, List<Purchase>> {
    final BillingManager billingManager;

    PurchaseListIdentity(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public List<Purchase> apply(List<Purchase> purchases) {
        return purchases;
    }
}
