/*
 * Handles the outcome of a launched purchase for PayActivity, which it reaches through the
 * SkuDetailsCallback held in payActivity. On success it reports the task to FacebookAnalytics,
 * marks the activity purchased and opens KnowledgeChallenge. A failure that is not a cancellation
 * shows the BillingResultException message as a toast.
 */
package com.bririlin.mix.activity;

import com.android.billingclient.api.Purchase;
import com.bririlin.mix.util.FacebookAnalytics;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.pay.BillingResultException;
import com.welnozo.openim.android.foundation.task.Task2;
import com.welnozo.openim.android.foundation.widget.ToastHelper;

import java.util.List;

class PurchaseResultCallback implements Task2.TaskCallback<List<Purchase>> {
    final SkuDetailsCallback payActivity;

    PurchaseResultCallback(SkuDetailsCallback payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onComplete(Task2<List<Purchase>> task) {
        if (task.isSuccessful()) {
            FacebookAnalytics.handlePurchaseQuery(task);
            this.payActivity.activity.purchased = true;
            ActivityRouter.getInstance().open("com.bririlin.mix.knowledge.KnowledgeChallenge");
        } else if (!task.isCancelled()) {
            BillingResultException exception = (BillingResultException) task.getException();
            if (exception != null) {
                ToastHelper.show(exception.getMessage());
            }
        }
        // Runs in every case: after a purchase purchased is true, so this leaves the screen;
        // otherwise it shows the PayDialog again.
        this.payActivity.activity.onBackPressed();
    }
}
