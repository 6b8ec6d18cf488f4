/*
 * Dismiss listener that shows the answer screen's shared static rewarded ad when the dialog it is
 * attached to closes.
 */
package com.bririlin.mix.knowledge;

import android.content.DialogInterface;

class ExitDismissListener implements DialogInterface.OnDismissListener {

  final AnswerNowActivity activity;

  ExitDismissListener(AnswerNowActivity activity) {
    this.activity = activity;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    AnswerNowActivity.adManager.showAd();
  }
}
