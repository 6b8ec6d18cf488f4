/*
 * Keeps coin settings as mutable statics that start from built-in defaults and can be overwritten
 * by the Firestore load, while the balance itself is kept in PrefsHelper under current_coin.
 */
package com.bririlin.mix.knowledge;

import com.google.firebase.firestore.FirebaseFirestore;
import com.bririlin.mix.app.MixApplication;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;

public class CoinConfig {

  public static int coinGoal = 1000;
  public static int level1Reward = 2, level2Reward = 5, level3Reward = 10;

  public static int getCoinGoal() {
    return coinGoal;
  }

  public static int getLevel1Reward() {
    return level1Reward;
  }

  public static int getLevel2Reward() {
    return level2Reward;
  }

  public static int getLevel3Reward() {
    return level3Reward;
  }

  public static int getCurrentCoin() {
    return PrefsHelper.getInt(COIN_KEY, 0);
  }

  /**
   * Progress toward the next goal is the remainder, e.g. 2350 coins with a goal of 1000 gives 350;
   * a goal of 0 makes the modulo throw ArithmeticException.
   */
  public static int getCoinProgress() {
    return getCurrentCoin() % getCoinGoal();
  }

  public static final String COIN_KEY = "current_coin";

  /**
   * Reads the document at the app package name plus /coin; CoinConfigLoadListener closes the
   * progress dialog and applies the result.
   */
  public static void loadCoinConfig() {
    ProgressDialogFragment progress = new ProgressDialogFragment();
    progress.showWithoutTag();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    db.document(MixApplication.getInstance().getPackageName() + "/coin")
        .get()
        .addOnCompleteListener(new CoinConfigLoadListener(progress));
  }

  /**
   * Reads the balance and writes it back with the amount added; a negative amount lowers it.
   */
  public static void addCoin(int coinNum) {
    int coin = getCurrentCoin();
    PrefsHelper.putInt(COIN_KEY, coin + coinNum);
  }
}
