/*
 * Handles the result of the reward-ad dialog opened by PayActivity.showPaymentDialog: it always
 * dismisses that dialog, and only when a reward was received does it open the KnowledgeChallenge
 * screen through ActivityRouter.
 */
package com.bririlin.mix.activity;

import com.bririlin.mix.dialog.RewardAdDialog;
import com.welnozo.openim.android.foundation.app.ActivityRouter;

class PayDialogCallback implements RewardAdDialog.RewardResultListener {

    final PayActivity activity;

    final RewardAdDialog dialog;

    PayDialogCallback(PayActivity activity, RewardAdDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean rewardReceived) {
        this.dialog.dismissDialog();
        if (rewardReceived) {
            ActivityRouter.getInstance().open("com.bririlin.mix.knowledge.KnowledgeChallenge");
        }
    }
}
