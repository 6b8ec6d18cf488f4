/*
 * Dismiss listener that shows the answer screen's shared static rewarded ad as soon as its dialog
 * closes.
 */
package com.bririlin.mix.knowledge;

import android.content.DialogInterface;

class AnswerDismissListener implements DialogInterface.OnDismissListener {

  final AnswerNowActivity activity;

  AnswerDismissListener(AnswerNowActivity activity) {
    this.activity = activity;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    AnswerNowActivity.adManager.showAd();
  }
}
