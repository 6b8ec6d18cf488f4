/*
 * Dismiss listener attached to the renewal dialog after an incomplete ad; closing it shows the
 * shared rewarded ad again.
 */
package com.bririlin.mix.knowledge;

import android.content.DialogInterface;

class NextDismissListener implements DialogInterface.OnDismissListener {

  final AnswerResultCallback answerCallback;

  NextDismissListener(AnswerResultCallback answerCallback) {
    this.answerCallback = answerCallback;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    AnswerNowActivity.adManager.showAd();
  }
}
