/*
 * Wraps a call to the answer screen's onFeedbackDismissed so the call can be queued or delayed as
 * a Runnable.
 */
package com.bririlin.mix.knowledge;

class ShowAnswerRunnable implements Runnable {

  final AnswerNowActivity activity;

  ShowAnswerRunnable(AnswerNowActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.onFeedbackDismissed();
  }
}
