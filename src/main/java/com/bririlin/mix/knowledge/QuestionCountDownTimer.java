/*
 * Counts down each question's time on the answer screen, writing whole seconds to the time view
 * and to last_time; at zero it stops the shake and scores the question as wrong.
 */
package com.bririlin.mix.knowledge;

import android.graphics.Color;
import android.os.CountDownTimer;

class QuestionCountDownTimer extends CountDownTimer {

  final AnswerNowActivity activity;

  QuestionCountDownTimer(AnswerNowActivity activity, long time, long interval) {
    super(time, interval);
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
   * Seconds come from integer division, so 4200 ms shows 00:04; under 6 the gradient colours
   * switch and the view shakes on each tick.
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
