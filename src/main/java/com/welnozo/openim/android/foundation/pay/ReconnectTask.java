/*
 * Calls BillingManager.connect when run, so a reconnect can be passed wherever a Runnable is
 * accepted.
 */
package com.welnozo.openim.android.foundation.pay;

class ReconnectTask implements Runnable {
    final BillingManager billingManager;

    ReconnectTask(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void run() {
        billingManager.connect();
    }
}
