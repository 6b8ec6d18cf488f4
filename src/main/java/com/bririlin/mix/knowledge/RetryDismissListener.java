/*
 * Dismiss listener attached to the reward dialog after an incomplete ad; closing it shows the
 * shared rewarded ad for another attempt.
 */
package com.bririlin.mix.knowledge;

import android.content.DialogInterface;

class RetryDismissListener implements DialogInterface.OnDismissListener {

  final AnswerResultCallback answerCallback;

  RetryDismissListener(AnswerResultCallback answerCallback) {
    this.answerCallback = answerCallback;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    AnswerNowActivity.adManager.showAd();
  }
}
