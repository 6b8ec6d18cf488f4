/*
 * Once SKU details for the configured product arrive, launches the purchase flow on the activity
 * that ActivityRouter reports as current and hands the result to PurchaseResultCallback. A failed
 * query or null details ends the flow with no message.
 */
package com.bririlin.mix.activity;

import com.android.billingclient.api.SkuDetails;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.pay.BillingManager;
import com.welnozo.openim.android.foundation.task.Task2;

class SkuDetailsCallback implements Task2.TaskCallback<SkuDetails> {

    final PayActivity activity;

    SkuDetailsCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task2<SkuDetails> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            BillingManager.getInstance().launchPurchase(ActivityRouter.getInstance().getCurrentActivity(), task.getResult(), null).addCallback(new PurchaseResultCallback(this));
        }
    }
}
