/*
 * Dismiss listener that shows the shared rewarded ad held statically by the answer screen when its
 * dialog closes.
 */
package com.bririlin.mix.knowledge;

import android.content.DialogInterface;

class ReviewDismissListener implements DialogInterface.OnDismissListener {

  final AnswerNowActivity activity;

  ReviewDismissListener(AnswerNowActivity activity) {
    this.activity = activity;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    AnswerNowActivity.adManager.showAd();
  }
}
