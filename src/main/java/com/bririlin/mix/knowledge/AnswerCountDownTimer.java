/*
 * Drives the per-question countdown on the answer screen: each tick shows the whole seconds left
 * and stores them under last_time, and reaching zero stops the shake and scores the question as
 * wrong.
 */
package com.bririlin.mix.knowledge;

import android.graphics.Color;
import android.os.CountDownTimer;

class AnswerCountDownTimer extends CountDownTimer {

  final AnswerNowActivity activity;

  AnswerCountDownTimer(AnswerNowActivity activity, long millisInFuture, long interval) {
    super(millisInFuture, interval);
    this.activity = activity;
  }

  @Override public void onFinish() {
    activity.timeView.setText("00:00");
    PrefsHelper.putInt("last_time", 0);
    if (activity.shakeAnimation != null) {
      activity.shakeAnimation.cancel();
    }
    activity.handleWrongAnswer();
  }

  /**
   * Integer division gives the seconds, so 5999 ms shows 00:05, and being under 6 it switches the
   * gradient colours and shakes the view on every remaining tick.
   */
  @Override public void onTick(long l) {
    activity.timeView.setText(String.format("00:%02d", l / 1000));
    PrefsHelper.putInt("last_time", (int) l / 1000);
    if (l / 1000 < 6) {
      activity.timeView.startColor = Color.parseColor("#DF4C0F");
      activity.timeView.endColor = Color.parseColor("#BB2506");
      activity.Shakeview(activity.timeView);
    }
  }
}
