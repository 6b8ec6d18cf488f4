/*
 * Runs a quiz over the Question list passed in the intent as "dataList". It shows one question at
 * a time, with up to four options, a per-question countdown and a counter out of 10. Progress
 * lives in PrefsHelper under the KEY_ constants, so onCreate resets it only when the level
 * changes, and restoreProgress reopens the saved page, a pending renewal dialog or the saved
 * reward checkpoint. onViewClick checks a tap against the question's right option: a right answer
 * disables the options and posts ShowAnswerRunnable, and a wrong one opens RenewalDialog through
 * handleWrongAnswer. onFeedbackDismissed then shows a RewardDialog at the fifth and tenth
 * questions, or otherwise advances with goToNextQuestion.
 */
package com.bririlin.mix.knowledge;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bririlin.mix.R;
import com.bririlin.mix.ads.AdConfig;
import com.bririlin.mix.ads.RewardedAdManager;
import com.bririlin.mix.app.AppBaseActivity;
import com.bririlin.mix.knowledge.dialog.RenewalDialog;
import com.bririlin.mix.knowledge.dialog.RewardDialog;
import com.bririlin.mix.wigdet.GradientVerticalTextView;
import com.welnozo.openim.android.foundation.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerNowActivity extends AppBaseActivity {
    public static final String KEY_CURRENT_LEVEL = "current_level";
    public static final String KEY_LAST_PAGE = "last_page";
    public static final String KEY_LAST_TIME = "last_time";
    public static final String KEY_IS_FIRST = "is_first";
    public static final String KEY_IS_WRONG = "is_wrong";
    public static final String KEY_IS_REWARD = "is_reward";
    public static final String KEY_REFRESH_TIMES = "refresh_times";
    /**
     * Static, so each onCreate replaces it and other classes reach it through the class rather
     * than an instance; onPause, onResume and onDestroy forward to it.
     */
    public static RewardedAdManager adManager;
    /**
     * Seconds per question, and also the default and reset value for KEY_LAST_TIME.
     */
    final int timeLimit = 20;
    /**
     * Counts down a resumed question from its saved remaining time; resumeQuestion replaces it and
     * showNextQuestion cancels it.
     */
    CountDownTimer lastTimeCountdown;
    /**
     * Final and reused: showNextQuestion starts it again with the full timeLimit for each new
     * question.
     */
    final CountDownTimer answerCountdown;
    Animation shakeAnimation;
    Question currentQuestion;
    RenewalDialog renewalDialog;
    RewardDialog rewardDialog;
    /**
     * Which dialog was opened last, set just before each showDialog call.
     */
    int flowState;
    /**
     * The level's reward and half of it; halfTotal is the amount every RewardDialog here shows.
     * Integer division, so a reward of 25 gives 12. Levels other than 1 to 3 leave both at 0.
     */
    int totalCount;
    int halfTotal;
    /**
     * Taken from the saved state or the intent extra "level", defaulting to 1, before onCreate
     * compares it with the stored level.
     */
    int level = 1;
    TextView option4View;
    TextView option3View;
    TextView option2View;
    TextView option1View;
    TextView titleView;
    GradientVerticalTextView timeView;
    TextView orderView;
    /**
     * Zero-based position in questions; the counter shows it plus one and KEY_LAST_PAGE stores it.
     */
    int questionIndex = 0;
    List<Question> questions = new ArrayList<>();
    private AdView adView;

    public AnswerNowActivity() {
        // The duration is read from prefs when the object is built, before onCreate may reset
        // KEY_LAST_TIME; resumeQuestion replaces the timer with one for the time it shows. For
        // example, a saved 7 gives a 7000 ms countdown.
        lastTimeCountdown = new QuestionCountDownTimer(this, (PrefsHelper.getInt(KEY_LAST_TIME, timeLimit) * 1000), 1000);
        // timeLimit seconds, ticking each second.
        answerCountdown = new AnswerCountDownTimer(this, timeLimit * 1000, 1000);
    }

    /**
     * Called on every answer, so a second tap can't count while feedback or a dialog is up;
     * enableOptions undoes it.
     */
    private void disableOptions() {
        option1View.setEnabled(false);
        option2View.setEnabled(false);
        option3View.setEnabled(false);
        option4View.setEnabled(false);
    }

    /**
     * Also restores the normal text color and background, clearing the white text and the right or
     * wrong background that onViewClick set on the chosen option.
     */
    private void enableOptions() {
        option1View.setEnabled(true);
        option1View.setTextColor(Color.parseColor("#DE7830"));
        option1View.setBackground(getResources().getDrawable(R.drawable.shape_border_gradient_8_normal));
        option2View.setEnabled(true);
        option2View.setTextColor(Color.parseColor("#DE7830"));
        option2View.setBackground(getResources().getDrawable(R.drawable.shape_border_gradient_8_normal));
        option3View.setEnabled(true);
        option3View.setTextColor(Color.parseColor("#DE7830"));
        option3View.setBackground(getResources().getDrawable(R.drawable.shape_border_gradient_8_normal));
        option4View.setEnabled(true);
        option4View.setTextColor(Color.parseColor("#DE7830"));
        option4View.setBackground(getResources().getDrawable(R.drawable.shape_border_gradient_8_normal));
    }

    /**
     * Clears the reward checkpoint and stores the new page before drawing it, so a restart from
     * here opens the new question rather than the old one or a reward dialog.
     */
    final void goToNextQuestion() {
        PrefsHelper.putBoolean(KEY_IS_REWARD, false);
        questionIndex++;
        PrefsHelper.putInt(KEY_LAST_PAGE, questionIndex);
        showNextQuestion();
        enableOptions();
    }

    /**
     * The wrong flag is saved first, so a restart while the dialog is up lets restoreProgress
     * reopen it. Both timers stop so neither runs while the dialog is shown.
     */
    final void handleWrongAnswer() {
        PrefsHelper.putBoolean(KEY_IS_WRONG, true);
        if (answerCountdown != null) {
            answerCountdown.cancel();
        }
        if (lastTimeCountdown != null) {
            lastTimeCountdown.cancel();
        }
        renewalDialog = new RenewalDialog();
        renewalDialog.addOnDismissListener(new ReviewDismissListener(this));
        // flowState 1 marks the renewal dialog and 2 the reward dialog.
        flowState = 1;
        renewalDialog.showDialog();
    }

    private void initViews() {

        // Sizes the spacer view to the status bar height, since onCreate makes the status bar
        // translucent and content starts beneath it.
        View statusView = findViewById(R.id.answer_now_status_view);
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        params.height = getStatusBarHeight();
        statusView.setLayoutParams(params);

        adView = findViewById(R.id.answer_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        orderView = findViewById(R.id.answer_now_order_tv);
        timeView = findViewById(R.id.answer_now_time_tv);
        titleView = findViewById(R.id.answer_now_test_title_tv);
        option1View = findViewById(R.id.answer_option1_tv);
        option2View = findViewById(R.id.answer_option2_tv);
        option3View = findViewById(R.id.answer_option3_tv);
        option4View = findViewById(R.id.answer_option4_tv);
        // This activity listens to the four options and the back button; onViewClick tells them
        // apart by id.
        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        option3View.setOnClickListener(this);
        option4View.setOnClickListener(this);

        findViewById(R.id.answer_now_back_btn).setOnClickListener(this);
    }

    /**
     * Clears the wrong flag and stops both timers before choosing what follows.
     */
    final void onFeedbackDismissed() {
        PrefsHelper.putBoolean(KEY_IS_WRONG, false);
        if (answerCountdown != null) {
            answerCountdown.cancel();
        }
        if (lastTimeCountdown != null) {
            lastTimeCountdown.cancel();
        }
        // Index 4 is the fifth question ("5/10") and gets a midway reward with
        // ResumeDismissListener; index 9, the tenth, gets the final reward with
        // FinishDismissListener and sets no saved flag.
        if (questionIndex == 4) {
            // Saved so that a restart shows this reward again instead of the answered question.
            PrefsHelper.putBoolean(KEY_IS_REWARD, true);
            rewardDialog = new RewardDialog();
            rewardDialog.setRewardAmount(halfTotal);
            rewardDialog.addOnDismissListener(new ResumeDismissListener(this));
            flowState = 2;
            rewardDialog.showDialog();
        } else if (questionIndex == 9) {
            rewardDialog = new RewardDialog();
            rewardDialog.setRewardAmount(halfTotal);
            rewardDialog.addOnDismissListener(new FinishDismissListener(this));
            flowState = 2;
            rewardDialog.showDialog();
        } else {
            goToNextQuestion();
        }
    }

    /**
     * Called from restoreProgress only when no wrong answer is pending.
     */
    private void resumeQuestion() {
        // When no page is saved, the default of 1 skips the checkpoint branch. A saved 4 whose
        // question was answered shows the reward dialog instead of running a timer.
        if (PrefsHelper.getInt(KEY_LAST_PAGE, 1) == 4 && PrefsHelper.getBooleanValue(KEY_IS_REWARD)) {
            rewardDialog = new RewardDialog();
            rewardDialog.setRewardAmount(halfTotal);
            rewardDialog.addOnDismissListener(new ExitDismissListener(this));
            flowState = 2;
            rewardDialog.showDialog();
        } else {
            int savedTime = PrefsHelper.getInt(KEY_LAST_TIME, timeLimit);
            // A saved 0 shows 00:00, a negative value leaves the text unchanged, and a positive
            // one is padded to two digits, so 7 shows 00:07.
            if (savedTime == 0) {
                timeView.setText("00:00");
            } else if (savedTime > 0) {
                timeView.setText(String.format("00:%02d", savedTime));
            }
            // Runs for savedTime, the time shown.
            lastTimeCountdown = new QuestionCountDownTimer(this, savedTime * 1000, 1000);
            lastTimeCountdown.start();
        }
    }

    /**
     * The list comes from the intent each time, and here the page defaults to 0, the first
     * question; KEY_LAST_PAGE must be a valid index into that list.
     */
    private void restoreProgress() {
        questions = (List<Question>) getIntent().getSerializableExtra("dataList");
        questionIndex = PrefsHelper.getInt(KEY_LAST_PAGE, 0);
        orderView.setText(String.format("%d/10", questionIndex + 1));
        timeView.startColor = Color.parseColor("#844A3A");
        timeView.endColor = Color.parseColor("#844A3A");

        currentQuestion = questions.get(questionIndex);
        titleView.setText(currentQuestion.getmAnswerTitle());
        option1View.setText(currentQuestion.getmOption1());
        option2View.setText(currentQuestion.getmOption2());
        option3View.setText(currentQuestion.getmOption3());
        option4View.setText(currentQuestion.getmOption4());

        // Reward totals depend on level, which onCreate has set before this runs.
        if (level == 1) {
            totalCount = CoinConfig.getLevel1Reward();
            halfTotal = CoinConfig.getLevel1Reward() / 2;
        } else if (level == 2) {
            totalCount = CoinConfig.getLevel2Reward();
            halfTotal = CoinConfig.getLevel2Reward() / 2;
        } else if (level == 3) {
            totalCount = CoinConfig.getLevel3Reward();
            halfTotal = CoinConfig.getLevel3Reward() / 2;
        }

        // An option with null or empty text is hidden with GONE, so a question with fewer options
        // shows fewer views.
        if (currentQuestion.getmOption1() == null || currentQuestion.getmOption1().isEmpty()) {
            option1View.setVisibility(View.GONE);
        } else {
            option1View.setText(currentQuestion.getmOption1());
            option1View.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.getmOption2() == null || currentQuestion.getmOption2().isEmpty()) {
            option2View.setVisibility(View.GONE);
        } else {
            option2View.setText(currentQuestion.getmOption2());
            option2View.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.getmOption3() == null || currentQuestion.getmOption3().isEmpty()) {
            option3View.setVisibility(View.GONE);
        } else {
            option3View.setText(currentQuestion.getmOption3());
            option3View.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.getmOption4() == null || currentQuestion.getmOption4().isEmpty()) {
            option4View.setVisibility(View.GONE);
        } else {
            option4View.setText(currentQuestion.getmOption4());
            option4View.setVisibility(View.VISIBLE);
        }

        // A pending wrong answer reopens the renewal dialog with AnswerDismissListener and starts
        // no timer; otherwise resumeQuestion chooses between the reward checkpoint and the
        // countdown.
        boolean isWrong = PrefsHelper.getBooleanValue(KEY_IS_WRONG);
        if (isWrong) {
            renewalDialog = new RenewalDialog();
            renewalDialog.addOnDismissListener(new AnswerDismissListener(this));
            flowState = 1;
            renewalDialog.showDialog();
        } else {
            resumeQuestion();
        }
    }

    /**
     * Redraws the counter, a full time of 00:20 and the question at questionIndex; the caller must
     * have advanced and saved questionIndex first.
     */
    private void showNextQuestion() {
        orderView.setText(String.format("%d/10", questionIndex + 1));
        timeView.setText(String.format("00:%d", timeLimit));
        timeView.startColor = Color.parseColor("#844A3A");
        timeView.endColor = Color.parseColor("#844A3A");

        currentQuestion = questions.get(questionIndex);
        titleView.setText(currentQuestion.getmAnswerTitle());

        if (currentQuestion.getmOption1() == null || currentQuestion.getmOption1().isEmpty()) {
            option1View.setVisibility(View.GONE);
        } else {
            option1View.setText(currentQuestion.getmOption1());
            option1View.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.getmOption2() == null || currentQuestion.getmOption2().isEmpty()) {
            option2View.setVisibility(View.GONE);
        } else {
            option2View.setText(currentQuestion.getmOption2());
            option2View.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.getmOption3() == null || currentQuestion.getmOption3().isEmpty()) {
            option3View.setVisibility(View.GONE);
        } else {
            option3View.setText(currentQuestion.getmOption3());
            option3View.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.getmOption4() == null || currentQuestion.getmOption4().isEmpty()) {
            option4View.setVisibility(View.GONE);
        } else {
            option4View.setText(currentQuestion.getmOption4());
            option4View.setVisibility(View.VISIBLE);
        }

        // The resumed countdown is cancelled so that only answerCountdown runs for the new
        // question, and any shake left from the last question stops.
        if (lastTimeCountdown != null) {
            lastTimeCountdown.cancel();
        }
        answerCountdown.start();
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
        }
    }

    /**
     * Moves the view from 10 px left to 10 px right over 250 ms, reversing on each repeat; 5
     * repeats mean 6 runs, about 1500 ms in all. It is kept in shakeAnimation so that
     * showNextQuestion and onDestroy can cancel it.
     */
    public void Shakeview(View view) {
        shakeAnimation = new TranslateAnimation(-10, 10, 0, 0);
        shakeAnimation.setDuration(250);
        shakeAnimation.setRepeatCount(5);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(shakeAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_now);
        configureWindow(false, false);
        setTranslucentStatusBar(true);
        setStatusBarLightMode(true);


        // The ads SDK is initialized with the value SystemUtils returns for the ads application ID
        // meta key, and the rewarded ad manager reports to AnswerResultCallback.
        MobileAds.initialize(this, SystemUtils.getMetaString("com.google.android.gms.ads.APPLICATION_ID"));
        adManager = new RewardedAdManager(AdConfig.getAdUnitId());
        adManager.setListener(new AnswerResultCallback(this));

        // savedInstanceState is non-null only on recreation, and then holds the level written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            level = savedInstanceState.getInt("level", 1);
        } else {
            level = getIntent().getIntExtra("level", 1);
        }

        // Switching level resets the page to 0, the time to 20 and any pending dialog; reopening
        // the same level keeps the saved progress.
        if (level != PrefsHelper.getInt(KEY_CURRENT_LEVEL, 1)) {
            PrefsHelper.putInt(KEY_CURRENT_LEVEL, level);
            PrefsHelper.putInt(KEY_LAST_PAGE, 0);
            PrefsHelper.putInt(KEY_LAST_TIME, timeLimit);
            PrefsHelper.putBoolean(KEY_IS_WRONG, false);
            PrefsHelper.putBoolean(KEY_IS_REWARD, false);
        } else {
            PrefsHelper.putInt(KEY_CURRENT_LEVEL, level);
        }
        // initViews must run first, because restoreProgress writes into the views it looks up.
        initViews();
        restoreProgress();
    }

    @Override
    public void onDestroy() {
        // A CountDownTimer keeps ticking after the activity closes unless it is cancelled, so both
        // timers and the shake stop before the ad objects are released.
        if (answerCountdown != null) {
            answerCountdown.cancel();
        }
        if (lastTimeCountdown != null) {
            lastTimeCountdown.cancel();
        }
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
        }
        adManager.release(this);
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adManager.pauseAd(this);
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adManager.resumeAd(this);
        adView.resume();
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("level", level);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.answer_now_back_btn) {
            finish();
        } else {
            TextView current = findViewById(v.getId());
            current.setTextColor(Color.parseColor("#FFFFFF"));
            int rightIdentifier;
            if (currentQuestion.getmRightOption().equals("1")) {
                rightIdentifier = R.id.answer_option1_tv;
            } else if (currentQuestion.getmRightOption().equals("2")) {
                rightIdentifier = R.id.answer_option2_tv;
            } else if (currentQuestion.getmRightOption().equals("3")) {
                rightIdentifier = R.id.answer_option3_tv;
            } else {
                rightIdentifier = R.id.answer_option4_tv;
            }
            if (v.getId() == rightIdentifier) {
                disableOptions();
                current.setBackground(getResources().getDrawable(R.drawable.shape_border_gradient_8_right));
                if (answerCountdown != null) {
                    answerCountdown.cancel();
                }
                if (lastTimeCountdown != null) {
                    lastTimeCountdown.cancel();
                }

                // The Handler is bound to the UI thread's looper, and ShowAnswerRunnable runs 1000
                // ms later, leaving the right-answer background shown in the meantime.
                new Handler().postDelayed(new ShowAnswerRunnable(this), 1000);
            } else {
                disableOptions();
                current.setBackground(getResources().getDrawable(R.drawable.shape_border_gradient_8_wrong));
                handleWrongAnswer();
            }
        }
    }

}
