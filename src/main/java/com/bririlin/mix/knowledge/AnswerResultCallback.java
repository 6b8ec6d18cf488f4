/*
 * Reacts to the end of a rewarded ad shown from the answer screen: a completed ad moves the quiz
 * on and may pay coins, while an incomplete one puts the same dialog up again.
 */
package com.bririlin.mix.knowledge;

import com.bririlin.mix.ads.RewardedAdManager;
import com.bririlin.mix.knowledge.dialog.RenewalDialog;
import com.bririlin.mix.knowledge.dialog.RewardDialog;

/**
 * Handles rewarded ad results on the answer screen. flowState 1 is the renewal dialog and 2 is the
 * reward dialog.
 */
class AnswerResultCallback implements RewardedAdManager.AdCompletionListener {

  final AnswerNowActivity activity;

  AnswerResultCallback(AnswerNowActivity activity) {
    this.activity = activity;
  }

  @Override public void onCompleted(boolean success) {
    if (success) {
      if (activity.flowState == 1) {
        activity.onFeedbackDismissed();
      } else if (activity.flowState == 2) {
        // Coins are paid in two parts, at question indexes 4 and 9; with a total of 7 and a half
        // of 3 the payouts are 3 and then 4, together the full total, and any other index pays
        // nothing.
        if (activity.questionIndex == 4) {
          CoinConfig.addCoin(activity.halfTotal);
          activity.goToNextQuestion();
        } else if (activity.questionIndex == 9) {
          CoinConfig.addCoin(activity.totalCount - activity.halfTotal);
          // Storing last_page 10 makes the level screen show this level as finished.
          PrefsHelper.putInt("last_page", 10);
          activity.finish();
        }
      }
    } else {
      if (activity.flowState == 1) {
        activity.renewalDialog = new RenewalDialog();
        // Closing the reshown dialog shows the ad again, giving the user another try.
        activity.renewalDialog.addOnDismissListener(new NextDismissListener(this));
        activity.flowState = 1;
        activity.renewalDialog.showDialog();
      } else if (activity.flowState == 2) {
        activity.rewardDialog = new RewardDialog();
        activity.rewardDialog.setRewardAmount(activity.halfTotal);
        activity.rewardDialog.addOnDismissListener(new RetryDismissListener(this));
        activity.flowState = 2;
        activity.rewardDialog.showDialog();
      }
    }
  }
}
