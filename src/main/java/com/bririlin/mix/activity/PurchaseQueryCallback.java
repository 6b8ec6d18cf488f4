/*
 * Turns the result of BillingManager.queryPurchases into a ResultCallback outcome: onSuccess(null)
 * when the task succeeds with a non-empty map, onFailure(-1, null) when the map is null or empty,
 * and onFailure(-1, exception) when the task fails. A null callback makes every outcome a no-op.
 */
package com.bririlin.mix.activity;

import com.android.billingclient.api.Purchase;
import com.welnozo.openim.android.foundation.task.Task2;
import com.welnozo.openim.android.foundation.util.ResultCallback;

import java.util.List;
import java.util.Map;

final class PurchaseQueryCallback implements Task2.TaskCallback<Map<String, List<Purchase>>> {
    final ResultCallback callback;

    PurchaseQueryCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Task2<Map<String, List<Purchase>>> task) {
        if (task.isSuccessful()) {
            Map<String, List<Purchase>> purchases = (Map) task.getResult();
            if (purchases == null || purchases.size() <= 0) {
                if (this.callback != null) {
                    this.callback.onFailure(-1, null);
                }
            } else if (this.callback != null) {
                this.callback.onSuccess(null);
            }
        } else if (this.callback != null) {
            this.callback.onFailure(-1, task.getException());
        }
    }
}
