/*
 * Decides what follows once the PayDialog from PayActivity.onBackPressed closes: if that dialog
 * reports a purchase the activity finishes, otherwise PayActivity.showPaymentDialog opens the
 * reward-ad dialog.
 */
package com.bririlin.mix.activity;

import android.content.DialogInterface;

import com.bririlin.mix.dialog.PayDialog;

class PayDismissListener implements DialogInterface.OnDismissListener {
    final PayActivity activity;

    final PayDialog dialog;

    PayDismissListener(PayActivity activity, PayDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onDismiss(DialogInterface dialog1) {
        if (this.dialog.isPurchased()) {
            this.activity.finish();
        } else {
            this.activity.showPaymentDialog();
        }
    }
}
