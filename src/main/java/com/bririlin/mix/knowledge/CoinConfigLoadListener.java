/*
 * Completion callback for the read started by CoinConfig.loadCoinConfig that overwrites
 * CoinConfig's static reward and goal fields. It closes the loading dialog before anything else,
 * so the dialog goes away whether the read succeeded or not. Four string fields go through
 * Integer.parseInt, so the stored values must be plain decimal integers.
 */
package com.bririlin.mix.knowledge;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;

/**
 * Writes remote coin settings over the CoinConfig defaults. A failed task, a missing document or
 * an empty field keeps the default. A level screen in front then shows the loaded values.
 */
final class CoinConfigLoadListener implements OnCompleteListener<DocumentSnapshot> {

  final ProgressDialogFragment loadingDialog;

  CoinConfigLoadListener(ProgressDialogFragment loadingDialog) {
    this.loadingDialog = loadingDialog;
  }

  @Override public void onComplete(@NonNull Task<DocumentSnapshot> task) {
    loadingDialog.dismissSafely();
    if (task.isSuccessful() && task.getResult().exists()) {
      DocumentSnapshot ds = task.getResult();
      String config1 = ds.getString("level1");
      String config2 = ds.getString("level2");
      String config3 = ds.getString("level3");
      String coin = ds.getString("withdrawcoin");
      if (!TextUtils.isEmpty(config1)) {
        CoinConfig.level1Reward = Integer.parseInt(config1);
      }
      if (!TextUtils.isEmpty(config2)) {
        CoinConfig.level2Reward = Integer.parseInt(config2);
      }
      if (!TextUtils.isEmpty(config3)) {
        CoinConfig.level3Reward = Integer.parseInt(config3);
      }
      if (!TextUtils.isEmpty(coin)) {
        CoinConfig.coinGoal = Integer.parseInt(coin);
      }
      // Only KnowledgeChallengeActivity is refreshed here; other screens pick up the new values
      // the next time they read CoinConfig.
      Activity current = ActivityRouter.getInstance().getCurrentActivity();
      if (current instanceof KnowledgeChallengeActivity) {
        ((KnowledgeChallengeActivity) current).refreshLevelState();
      }
    }
  }
}
