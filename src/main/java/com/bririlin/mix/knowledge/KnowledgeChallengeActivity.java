/*
 * Level-selection screen for a three-level quiz, driven by progress saved in PrefsHelper. The keys
 * current_level and last_page decide which start buttons are visible and unlocked and what each
 * n/10 label shows, and onResume re-applies them after every return to this screen. Starting a
 * level queries ten questions from that level's Firestore collection and passes them to
 * QuestionLoadListener. A start button whose text equals knowledge_010 marks a finished level.
 * Once all three are finished, the refresh button resets progress and raises refresh_times so the
 * next queries fetch a later batch. A coin bar taken from CoinConfig and a rewarded ad manager
 * tied to the activity lifecycle complete the screen.
 */
package com.bririlin.mix.knowledge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.bririlin.mix.R;
import com.bririlin.mix.ads.AdConfig;
import com.bririlin.mix.ads.RewardedAdManager;
import com.bririlin.mix.app.AppBaseActivity;
import com.bririlin.mix.wigdet.GradientVerticalTextView;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;
import com.welnozo.openim.android.foundation.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeChallengeActivity extends AppBaseActivity {

  /**
   * Set by the start-button click just before loadQuestions, which builds the collection name from
   * it, so it must be assigned first.
   */
  int level;
  List<Question> questionList = new ArrayList<>();
  TextView level1PercentView;
  TextView level2PercentView;
  TextView level3PercentView;
  TextView level1StartView;
  TextView level2StartView;
  TextView level3StartView;
  ProgressBar coinProgress;
  /**
   * Created in onCreate; pause, resume and release are forwarded to it from the matching lifecycle
   * callbacks.
   */
  RewardedAdManager lifecycleManager;

  /**
   * Sizes the spacer view to the status-bar height so content sits below the translucent status
   * bar; onCreate runs this before onResume, which needs these view fields.
   */
  public void initViews() {
    View statusBarView = findViewById(R.id.knowledge_status_view);
    ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
    statusBarParams.height = getStatusBarHeight();
    statusBarView.setLayoutParams(statusBarParams);

    findViewById(R.id.knowledge_back_btn).setOnClickListener(this);
    findViewById(R.id.knowledge_bedeck_text1).setOnClickListener(this);
    level1StartView = (TextView) findViewById(R.id.knowledge_level1_start_tv);
    level2StartView = (TextView) findViewById(R.id.knowledge_level2_start_tv);
    level3StartView = (TextView) findViewById(R.id.knowledge_level3_start_tv);
    level1StartView.setOnClickListener(this);
    level2StartView.setOnClickListener(this);
    level3StartView.setOnClickListener(this);
    level1PercentView = (TextView) findViewById(R.id.knowledge_level1_percent_tv);
    level2PercentView = (TextView) findViewById(R.id.knowledge_level2_percent_tv);
    level3PercentView = (TextView) findViewById(R.id.knowledge_level3_percent_tv);
    findViewById(R.id.knowledge_refresh_btn).setOnClickListener(this);
  }

  @Override protected void onViewClick(View v) {
    super.onViewClick(v);
    switch (v.getId()) {
      case R.id.knowledge_bedeck_text1:
        ActivityRouter.getInstance().open("com.bririlin.mix.knowledge.Withdraw");
        break;
      case R.id.knowledge_level1_start_tv:
        level = 1;
        // Finished levels ignore the tap, though level has already been changed.
        if (!level1StartView.getText()
            .equals(getResources().getString(R.string.knowledge_010))) {
          loadQuestions();
        }

        break;
      case R.id.knowledge_level2_start_tv:
        level = 2;
        if (!level2StartView.getText()
            .equals(getResources().getString(R.string.knowledge_010))) {
          loadQuestions();
        }

        break;
      case R.id.knowledge_level3_start_tv:
        level = 3;
        if (!level3StartView.getText()
            .equals(getResources().getString(R.string.knowledge_010))) {
          loadQuestions();
        }

        break;
      case R.id.knowledge_back_btn:
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityRouter.getInstance().openWithIntent(".main.Main", intent);
        break;
      case R.id.knowledge_refresh_btn:
        // Refresh is allowed only when all three levels show the finished text; otherwise a toast
        // explains.
        if (level3StartView.getText().equals(getResources().getString(R.string.knowledge_010))
            && level2StartView.getText().equals(getResources().getString(R.string.knowledge_010))
            && level1StartView.getText()
            .equals(getResources().getString(R.string.knowledge_010))) {
          // Raising refresh_times moves loadQuestions' lower bound on order forward by ten.
          int refreshTimes = PrefsHelper.getInt("refresh_times", 0);
          PrefsHelper.putInt("refresh_times", refreshTimes + 1);
          resetProgress();
        } else {
          ToastHelper.show(getResources().getString(R.string.knowledge_015));
        }
        break;
    }
  }

  /**
   * With level 2 and refresh_times 3 this queries Question-level2 for order >= 1030, ascending, at
   * most ten documents; the progress dialog goes to QuestionLoadListener together with the
   * activity.
   */
  public void loadQuestions() {
    ProgressDialogFragment progress = new ProgressDialogFragment();
    progress.showWithoutTag();
    int refreshTimes = PrefsHelper.getInt("refresh_times", 0);
    // each refresh moves on to the next batch of ten questions
    FirebaseFirestore.getInstance()
        .collection(String.format("Question-level%d", level))
        .orderBy("order", Query.Direction.ASCENDING)
        .whereGreaterThanOrEqualTo("order", 1000 + (10 * refreshTimes))
        .limit(10)
        .get()
        .addOnCompleteListener(new QuestionLoadListener(this, progress));
  }

  /**
   * Puts saved progress back to level 1, first page, 15 seconds, not wrong, and redraws the rows
   * directly because refreshLevelState only runs again on the next resume; coins and refresh_times
   * stay unchanged.
   */
  public void resetProgress() {
    PrefsHelper.putInt("current_level", 1);
    PrefsHelper.putInt("last_page", 0);
    PrefsHelper.putInt("last_time", 15);
    PrefsHelper.putBoolean("is_wrong", false);
    level1PercentView.setText("0/10");
    level2PercentView.setText("0/10");
    level3PercentView.setText("0/10");
    level1StartView.setVisibility(View.VISIBLE);
    level2StartView.setVisibility(View.GONE);
    level3StartView.setVisibility(View.GONE);
    level1StartView.setText(getResources().getString(R.string.knowledge_007));
    level2StartView.setText(getResources().getString(R.string.knowledge_007));
    level3StartView.setText(getResources().getString(R.string.knowledge_007));
    findViewById(R.id.knowledge_level2_lock).setVisibility(View.VISIBLE);
    findViewById(R.id.knowledge_level3_lock).setVisibility(View.VISIBLE);
  }

  /**
   * Called from onResume and from CoinConfigLoadListener after remote values arrive. The bar's
   * maximum is the goal and its value is the remainder, so with a goal of 1000 and 1250 coins it
   * shows 250 and the tip reads 750 Need.
   */
  public void refreshLevelState() {
    coinProgress = (ProgressBar) findViewById(R.id.knowledge_progress_need_coin);
    coinProgress.setMax(CoinConfig.getCoinGoal());
    coinProgress.setSecondaryProgress(CoinConfig.getCoinProgress());
    coinProgress.setProgress(CoinConfig.getCoinProgress());
    TextView tv = (TextView) findViewById(R.id.knowledge_tip_coin);
    GradientVerticalTextView cv = (GradientVerticalTextView) findViewById(R.id.knowledge_obtain_coin);
    cv.setText(
        String.format("%s%d", getResources().getString(R.string.withdraw_005), CoinConfig.getCoinProgress()));
    tv.setText(String.format("%s%dNeed", getResources().getString(R.string.withdraw_005),
        CoinConfig.getCoinGoal() - CoinConfig.getCoinProgress()));
    cv.startColor = Color.parseColor("#FAE69C");
    cv.endColor = Color.parseColor("#DE772A");
    // Posting queues the runnable on the view's message queue, so it runs after this method has
    // set the texts.
    coinProgress.post(new KnowledgeProgressRunnable(this, tv));
    // last_page 10 means the current level is finished and the next one unlocks; otherwise the
    // label is last_page + 1, so 3 shows 4/10. Levels below the current one are shown finished.
    // Nothing here hides a row, and a current_level other than 1, 2 or 3 leaves the rows as they
    // are.
    if (PrefsHelper.getIntValue("current_level") == 1) {
      if (PrefsHelper.getIntValue("last_page") == 10) {
        level1PercentView.setText("10/10");
        level1StartView.setText(getResources().getString(R.string.knowledge_010));
        level2StartView.setVisibility(View.VISIBLE);
        findViewById(R.id.knowledge_level2_lock).setVisibility(View.GONE);
      } else {
        level1PercentView.setText(
            String.format("%d/10", PrefsHelper.getIntValue("last_page") + 1));
      }
    } else if (PrefsHelper.getIntValue("current_level") == 2) {
      level2StartView.setVisibility(View.VISIBLE);
      findViewById(R.id.knowledge_level2_lock).setVisibility(View.GONE);
      level1PercentView.setText("10/10");
      level1StartView.setText(getResources().getString(R.string.knowledge_010));
      if (PrefsHelper.getIntValue("last_page") == 10) {
        level2PercentView.setText("10/10");
        level2StartView.setText(getResources().getString(R.string.knowledge_010));
        level3StartView.setVisibility(View.VISIBLE);
        findViewById(R.id.knowledge_level3_lock).setVisibility(View.GONE);
      } else {
        level2PercentView.setText(
            String.format("%d/10", PrefsHelper.getIntValue("last_page") + 1));
      }
    } else if (PrefsHelper.getIntValue("current_level") == 3) {
      level2StartView.setVisibility(View.VISIBLE);
      findViewById(R.id.knowledge_level2_lock).setVisibility(View.GONE);
      level3StartView.setVisibility(View.VISIBLE);
      findViewById(R.id.knowledge_level3_lock).setVisibility(View.GONE);
      level1PercentView.setText("10/10");
      level2PercentView.setText("10/10");
      level1StartView.setText(getResources().getString(R.string.knowledge_010));
      level2StartView.setText(getResources().getString(R.string.knowledge_010));
      if (PrefsHelper.getIntValue("last_page") == 10) {
        level3PercentView.setText("10/10");
        level3StartView.setText(getResources().getString(R.string.knowledge_010));
      } else {
        level3PercentView.setText(
            String.format("%d/10", PrefsHelper.getIntValue("last_page") + 1));
      }
    }
  }

  /**
   * super finishes this screen, then the main screen is opened.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    ActivityRouter.getInstance().openWithIntent(".main.Main", intent);
  }

  /**
   * Ads are set up before initViews; CoinConfig.loadCoinConfig starts the remote read, whose
   * listener refreshes this screen if it is still in front.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_knowledge_challenge);
    configureWindow(false, false);
    setImmersive(true);
    setTranslucentStatusBar(true);
    lifecycleManager = new RewardedAdManager(AdConfig.getAdUnitId());
    lifecycleManager.initAd();
    lifecycleManager.setListener(new AnswerNowListener(this));
    initViews();
    CoinConfig.loadCoinConfig();
  }

  @Override public void onPause() {
    lifecycleManager.pauseAd(this);
    super.onPause();
  }

  @Override public void onDestroy() {
    c.b.a.k.a("onDestory------");
    lifecycleManager.release(this);
    super.onDestroy();
  }

  /**
   * Refreshing on every resume shows progress made on the answer screen once the user returns.
   */
  @Override public void onResume() {
    lifecycleManager.resumeAd(this);
    super.onResume();
    refreshLevelState();
  }
}
