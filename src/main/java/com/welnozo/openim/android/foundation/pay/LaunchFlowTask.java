/*
 * Opens the Google Play purchase screen for one SKU from the given activity. launchBillingFlow
 * only reports whether the flow began. On success the task and account id are parked on
 * BillingManager as the pending purchase, and the task is not settled here. A user cancel or any
 * other code settles the task right away.
 */
package com.welnozo.openim.android.foundation.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.welnozo.openim.android.foundation.task.Task2;

class LaunchFlowTask implements Runnable {
    final BillingManager billingManager;
    final SkuDetails details;
    final Activity activity;
    final Task2 task;
    final String accountId;

    LaunchFlowTask(BillingManager billingManager, SkuDetails details, Activity activity,
                   Task2 task, String accountId) {
        this.billingManager = billingManager;
        this.details = details;
        this.activity = activity;
        this.task = task;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .build();
        BillingResult responseCode = billingManager.billingClient.launchBillingFlow(activity, flowParams);
        final int response = responseCode.getResponseCode();
        // 0: flow started, the result arrives later; 1: user cancelled
        if (response == 0) {
            // These two fields hold one purchase at a time, so assigning them replaces any earlier
            // pending task and account id.
            billingManager.pendingPurchaseTask = task;
            billingManager.pendingAccountId = accountId;
        } else if (1 == response) {
            task.cancel();
        } else {
            task.setError(new BillingResultException(response, responseCode.getDebugMessage()));
        }
    }
}
