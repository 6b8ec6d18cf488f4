/*
 * Dismiss listener that shows the shared rewarded ad held statically by the answer screen when its
 * dialog is closed.
 */
package com.bririlin.mix.knowledge;

import android.content.DialogInterface;

class FinishDismissListener implements DialogInterface.OnDismissListener {

  final AnswerNowActivity activity;

  FinishDismissListener(AnswerNowActivity activity) {
    this.activity = activity;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    AnswerNowActivity.adManager.showAd();
  }
}
