/*
 * Reacts to the end of a rewarded ad: only when the result is true does it open the AnswerNow
 * screen. It passes the activity's current level and question list as the "level" and "dataList"
 * extras.
 */
package com.bririlin.mix.knowledge;

import android.content.Intent;

import com.bririlin.mix.ads.RewardedAdManager;
import com.welnozo.openim.android.foundation.app.ActivityRouter;

import java.io.Serializable;

class AnswerNowListener implements RewardedAdManager.AdCompletionListener {

    final KnowledgeChallengeActivity activity;

    AnswerNowListener(KnowledgeChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(boolean result) {
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("level", activity.level);
            // The cast selects the Serializable overload of putExtra.
            intent.putExtra("dataList", (Serializable) activity.questionList);
            ActivityRouter.getInstance().openWithIntent("com.bririlin.mix.knowledge.AnswerNow", intent);
        }
    }
}
