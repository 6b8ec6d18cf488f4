/*
 * Handles the end of a Boolean confirmation task for one purchase. On success it marks the
 * purchase confirmed when it is a ConfirmablePurchase and logs the order id. On a fault it logs
 * the order id with the error.
 */
package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.Purchase;
import com.welnozo.openim.android.foundation.task.Task2;

import logging.core.util.Logger;

/**
 * Marks the purchase as confirmed and logs the outcome of the confirmation.
 */
class PurchaseConfirmCallback implements Task2.TaskCallback<Boolean> {
    final BillingManager billingManager;
    final Purchase purchase;

    PurchaseConfirmCallback(BillingManager billingManager, Purchase purchase) {
        this.billingManager = billingManager;
        this.purchase = purchase;
    }

    @Override
    public void onComplete(Task2<Boolean> task) {
        // A cancelled task matches neither branch, so nothing is logged for it.
        if (task.isSuccessful()) {
            if (purchase instanceof ConfirmablePurchase) {
                ((ConfirmablePurchase) purchase).setConfirmed(true);
            }
            Logger.log("订单 %s 确认完成。", purchase.getOrderId());
        } else if (task.isFaulted()) {
            // A BillingResultException carries the Play response code, which is logged in place of
            // the message.
            if (task.getException() instanceof BillingResultException) {
                int code = ((BillingResultException) task.getException()).getResponseCode();
                Logger.log("订单 %s 确认失败。code = %d", purchase.getOrderId(), code);
            } else {
                Logger.log("订单 %s 确认失败。err:%s", purchase.getOrderId(), task.getException().getMessage());
            }
        }
    }
}
