/*
 * Forwards billing client connection events to BillingManager, keeping no state of its own. Setup
 * completion goes to onBillingUpdate together with its result, and a lost service connection goes
 * to onDisconnected.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingUpdateListener implements BillingClientStateListener {
    final BillingManager billingManager;

    BillingUpdateListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        billingManager.onBillingUpdate(result);
    }

    @Override
    public void onBillingServiceDisconnected() {
        billingManager.onDisconnected();
    }
}
