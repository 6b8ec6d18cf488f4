package com.bririlin.mix.dialog;

import com.android.billingclient.api.Purchase;
import com.bririlin.mix.util.FacebookAnalytics;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.task.Task2;

import java.util.List;

/**
 * A paid purchase from the offer opens the quiz and closes the offer; an unpaid one leaves it
 * open.
 */
class PayDialogPurchaseCallback implements Task2.TaskCallback<List<Purchase>> {

    final PayDialog dialog;

    PayDialogPurchaseCallback(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onComplete(Task2<List<Purchase>> task) {
        if (task.isSuccessful()) {
            FacebookAnalytics.handlePurchaseQuery(task);
            dialog.purchased = true;
            ActivityRouter.getInstance().open("com.bririlin.mix.knowledge.KnowledgeChallenge");
            dialog.dismissSafely();
        }
    }
}
