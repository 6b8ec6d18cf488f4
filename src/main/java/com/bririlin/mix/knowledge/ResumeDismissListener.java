/*
 * Dismiss listener that shows the answer screen's shared static rewarded ad once the dialog it is
 * attached to closes.
 */
package com.bririlin.mix.knowledge;

import android.content.DialogInterface;

class ResumeDismissListener implements DialogInterface.OnDismissListener {

  final AnswerNowActivity activity;

  ResumeDismissListener(AnswerNowActivity activity) {
    this.activity = activity;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    AnswerNowActivity.adManager.showAd();
  }
}
