/*
 * Robolectric tests for the knowledge quiz. They cover the level screen
 * KnowledgeChallengeActivity, the question screen AnswerNowActivity with its renewal and reward
 * dialogs, the withdraw screen, and the CoinConfig, PrefsHelper and GsonUtils helpers. Quiz
 * progress is kept in PrefsHelper keys such as current_level, last_page, is_first, is_wrong and
 * refresh_times. Tests write these keys before building an activity and read them back afterwards.
 * Timed behaviour is driven by idling the main looper for set numbers of milliseconds, so question
 * changes, the countdown and delayed dialogs happen without real waiting.
 */
package com.bririlin.mix.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bririlin.mix.AppHarness;
import com.bririlin.mix.R;
import com.bririlin.mix.ads.AdConfig;
import com.bririlin.mix.knowledge.dialog.RenewalDialog;
import com.bririlin.mix.knowledge.dialog.RewardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private Application app;

    /**
     * Runs before every test. It calls AppHarness.reset and then reads the application.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Pops the next started-activity intent, or returns null. It returns the whole intent so that
     * tests can read the level and dataList extras.
     */
    private Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper clock by the given milliseconds and runs every task that falls due,
     * so delayed posts and countdown ticks fire.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Scans only the top-level fragments and keeps the last match, so a newer dialog of the same
     * type wins over an older one. It returns null when nothing matches, which the tests use to
     * assert that a dialog is absent.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = (T) fragment;
            }
        }
        return found;
    }

    @Test
    public void levelsShowProgressLocksAndCoins() {
        // With current level 2 and last page 3, level 1 must show 10/10 and Finished, level 2 must
        // show 4/10 and be unlocked, and level 3 must stay locked with no start button.
        PrefsHelper.putInt("current_level", 2);
        PrefsHelper.putInt("last_page", 3);
        // After adding 1250 coins, the screen is expected to show 250 coins and 750 needed. Both
        // figures fit the 1000 goal that the last test writes back into CoinConfig.coinGoal.
        CoinConfig.addCoin(1250);
        KnowledgeChallengeActivity challenge = Robolectric.buildActivity(KnowledgeChallengeActivity.class).setup().get();
        assertEquals("10/10", text(challenge, R.id.knowledge_level1_percent_tv));
        assertEquals("Finished", text(challenge, R.id.knowledge_level1_start_tv));
        assertEquals("4/10", text(challenge, R.id.knowledge_level2_percent_tv));
        assertEquals(View.GONE, challenge.findViewById(R.id.knowledge_level2_lock).getVisibility());
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.knowledge_level3_lock).getVisibility());
        assertEquals(View.GONE, challenge.findViewById(R.id.knowledge_level3_start_tv).getVisibility());
        assertEquals("Coins: 250", text(challenge, R.id.knowledge_obtain_coin));
        assertEquals("Coins: 750Need", text(challenge, R.id.knowledge_tip_coin));

        // Refreshing before all three levels are done only shows a toast. The idle lets the toast
        // appear before its text is read.
        challenge.findViewById(R.id.knowledge_refresh_btn).performClick();
        idle(100);
        assertEquals("Finish all three levels first", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.welnozo.openim.android.foundation.R.id.toast_tips)).getText().toString());

        challenge.findViewById(R.id.knowledge_bedeck_text1).performClick();
        assertEquals(WithdrawActivity.class.getName(), nextScreen().getComponent().getClassName());
        challenge.findViewById(R.id.knowledge_back_btn).performClick();
        assertEquals("com.bririlin.mix.main.MainActivity", nextScreen().getComponent().getClassName());
    }

    @Test
    public void firstStartIsFreeLaterStartsNeedAVideoAndRefreshLoadsTheNextBatch() throws Exception {
        KnowledgeChallengeActivity challenge = Robolectric.buildActivity(KnowledgeChallengeActivity.class).setup().get();
        // The first start needs no video: it opens AnswerNowActivity with level 1 and 10
        // questions, and sets is_first to 1.
        challenge.findViewById(R.id.knowledge_level1_start_tv).performClick();
        AppHarness.settle();
        Intent answer = nextScreen();
        assertEquals(AnswerNowActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(1, answer.getIntExtra("level", 0));
        List<Question> questions = (List<Question>) answer.getSerializableExtra("dataList");
        assertEquals(10, questions.size());
        assertEquals("How many days are in a week?", questions.get(0).getmAnswerTitle());
        assertEquals(1, PrefsHelper.getInt("is_first", 0));

        // With level 3 reached and last page 10, refresh is accepted. It raises refresh_times to
        // 1, resets level 1 to Start, and the next start sends a different first question.
        PrefsHelper.putInt("current_level", 3);
        PrefsHelper.putInt("last_page", 10);
        challenge = Robolectric.buildActivity(KnowledgeChallengeActivity.class).setup().get();
        AppHarness.settle();
        challenge.findViewById(R.id.knowledge_refresh_btn).performClick();
        assertEquals(1, PrefsHelper.getInt("refresh_times", 0));
        assertEquals("Start", text(challenge, R.id.knowledge_level1_start_tv));
        challenge.findViewById(R.id.knowledge_level1_start_tv).performClick();
        AppHarness.settle();
        answer = nextScreen();
        questions = (List<Question>) answer.getSerializableExtra("dataList");
        assertEquals("What is 5 + 7?", questions.get(0).getmAnswerTitle());
    }

    /**
     * Builds ten questions in which option 1 is right, options 2 and 4 are wrong, and option 3 is
     * empty; the empty option's view is expected to be hidden.
     */
    private static ArrayList<Question> questions() {
        ArrayList<Question> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            Question question = new Question();
            question.setmAnswerTitle("Question " + i);
            question.setmOption1("right");
            question.setmOption2("wrong");
            question.setmOption3("");
            question.setmOption4("also wrong");
            question.setmRightOption("1");
            list.add(question);
        }
        return list;
    }

    /**
     * Builds the launch intent the quiz screen reads: the level number and the question list,
     * passed as a Serializable ArrayList.
     */
    private static Intent quiz(int level) {
        return new Intent().putExtra("level", level).putExtra("dataList", (Serializable) questions());
    }

    /**
     * Waits 600 ms before the click and 1100 ms after it. The 1100 ms is the same wait after which
     * the first answer's test sees the question order move on.
     */
    private static void answer(AnswerNowActivity quiz, int option) {
        idle(600);
        quiz.findViewById(option).performClick();
        idle(1100);
    }

    /**
     * Presses the collect button of the shown RewardDialog and then idles for 1 s. It throws
     * NullPointerException when no RewardDialog is present, because shown returns null in that
     * case.
     */
    private static void collect(AnswerNowActivity quiz) {
        RewardDialog reward = shown(quiz, RewardDialog.class);
        reward.getDialog().findViewById(R.id.dialog_get_reward_btn).performClick();
        idle(1000);
    }

    @Test
    public void answeringRightMovesOnWrongNeedsAVideoAndCheckpointsPayCoins() {
        PrefsHelper.putInt("current_level", 1);
        ActivityController<AnswerNowActivity> controller = Robolectric.buildActivity(AnswerNowActivity.class, quiz(1)).setup();
        AnswerNowActivity quiz = controller.get();
        idle(100);
        assertEquals("1/10", text(quiz, R.id.answer_now_order_tv));
        assertEquals(View.GONE, quiz.findViewById(R.id.answer_option3_tv).getVisibility());

        // A right answer disables the other options at once, and 1100 ms later the order shows
        // 2/10.
        quiz.findViewById(R.id.answer_option1_tv).performClick();
        assertFalse(quiz.findViewById(R.id.answer_option2_tv).isEnabled());
        idle(1100);
        assertEquals("2/10", text(quiz, R.id.answer_now_order_tv));
        assertEquals("Question 2", text(quiz, R.id.answer_now_test_title_tv));

        // A wrong answer shows RenewalDialog and sets is_wrong. Pressing try again moves to 3/10
        // and clears is_wrong.
        answer(quiz, R.id.answer_option2_tv);
        RenewalDialog renewal = shown(quiz, RenewalDialog.class);
        assertTrue(renewal.getDialog().isShowing());
        assertTrue(PrefsHelper.getBooleanValue("is_wrong"));
        renewal.getDialog().findViewById(R.id.dialog_renewal_tryagain_btn).performClick();
        idle(1000);
        assertEquals("3/10", text(quiz, R.id.answer_now_order_tv));
        assertFalse(PrefsHelper.getBooleanValue("is_wrong"));

        // Letting 21 s pass with no answer runs the clock down to 00:00 and brings up a renewal
        // dialog again. Trying again then moves to 4/10.
        idle(21000);
        assertEquals("00:00", text(quiz, R.id.answer_now_time_tv));
        shown(quiz, RenewalDialog.class).getDialog().findViewById(R.id.dialog_renewal_tryagain_btn).performClick();
        idle(1000);
        assertEquals("4/10", text(quiz, R.id.answer_now_order_tv));

        // Right answers to questions 4 and 5 are expected to show a reward of 1 coin. Collecting
        // it raises the balance to 1 and moves to 6/10.
        answer(quiz, R.id.answer_option1_tv);
        answer(quiz, R.id.answer_option1_tv);
        assertEquals("Coins: 1", text(shown(quiz, RewardDialog.class).getDialog(), R.id.diglog_get_reward_money_tv));
        collect(quiz);
        assertEquals(1, CoinConfig.getCurrentCoin());
        assertEquals("6/10", text(quiz, R.id.answer_now_order_tv));

        // After question 6 is answered, the activity is destroyed and rebuilt for the same level.
        // It must resume at 7/10, with a clock reading that starts 00:1.
        answer(quiz, R.id.answer_option1_tv);
        controller.pause().stop().destroy();
        idle(100);
        AnswerNowActivity resumed = Robolectric.buildActivity(AnswerNowActivity.class, quiz(1)).setup().get();
        idle(100);
        assertEquals("7/10", text(resumed, R.id.answer_now_order_tv));
        assertTrue(text(resumed, R.id.answer_now_time_tv).startsWith("00:1"));
        // Four more right answers finish all 10 questions. Collecting the final reward brings the
        // balance to 2, stores last_page as 10 and finishes the activity.
        for (int i = 0; i < 4; i++) {
            answer(resumed, R.id.answer_option1_tv);
        }
        collect(resumed);
        assertEquals(2, CoinConfig.getCurrentCoin());
        assertEquals(10, PrefsHelper.getInt("last_page", 0));
        assertTrue(resumed.isFinishing());

        // A fresh level screen must then offer level 2 and show level 1 as Finished.
        KnowledgeChallengeActivity challenge = Robolectric.buildActivity(KnowledgeChallengeActivity.class).setup().get();
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.knowledge_level2_start_tv).getVisibility());
        assertEquals("Finished", text(challenge, R.id.knowledge_level1_start_tv));
    }

    @Test
    public void reopeningResumesTheUnansweredQuestionAndAnotherLevelStartsClean() {
        PrefsHelper.putInt("current_level", 1);
        ActivityController<AnswerNowActivity> controller = Robolectric.buildActivity(AnswerNowActivity.class, quiz(1)).setup();
        // After four right answers the activity is destroyed. Reopening resumes at 5/10 with no
        // reward dialog carried over.
        for (int i = 0; i < 4; i++) {
            answer(controller.get(), R.id.answer_option1_tv);
        }
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AnswerNowActivity.class, quiz(1)).setup();
        AnswerNowActivity quiz = controller.get();
        idle(100);
        assertEquals("5/10", text(quiz, R.id.answer_now_order_tv));
        assertNull(shown(quiz, RewardDialog.class));

        // After 15 s, a wrong answer shows the renewal dialog. Opening level 2 next must start at
        // 1/10 with no renewal dialog, even after another 8 s.
        idle(15000);
        answer(quiz, R.id.answer_option2_tv);
        assertTrue(shown(quiz, RenewalDialog.class).getDialog().isShowing());
        controller.pause().stop().destroy();
        AnswerNowActivity next = Robolectric.buildActivity(AnswerNowActivity.class, quiz(2)).setup().get();
        idle(100);
        assertEquals("1/10", text(next, R.id.answer_now_order_tv));
        assertNull(shown(next, RenewalDialog.class));
        idle(8000);
        assertNull(shown(next, RenewalDialog.class));
    }

    @Test
    public void aVideoThatFailedToLoadIsLoadedAgainWhenAskedFor() {
        // The ad unit id is changed for this test only and restored in finally, so that other
        // tests keep their value.
        AdConfig.adUnitId = "";
        try {
            PrefsHelper.putInt("current_level", 1);
            AnswerNowActivity quiz = Robolectric.buildActivity(AnswerNowActivity.class, quiz(1)).setup().get();
            answer(quiz, R.id.answer_option2_tv);
            RenewalDialog renewal = shown(quiz, RenewalDialog.class);
            // After try again and 1 s, no ProgressDialogFragment may remain, and a different
            // RenewalDialog instance must be showing. Because shown keeps the last match, again is
            // the newest dialog.
            renewal.getDialog().findViewById(R.id.dialog_renewal_tryagain_btn).performClick();
            idle(1000);
            assertNull(shown(quiz, com.welnozo.openim.android.foundation.widget.ProgressDialogFragment.class));
            RenewalDialog again = shown(quiz, RenewalDialog.class);
            assertTrue(again != renewal && again.getDialog().isShowing());
        } finally {
            AdConfig.adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
        }
    }

    /**
     * Dialog version of the activity text helper, used to read the reward amount from
     * RewardDialog.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawShowsCoinsAndNamesAndCloses() {
        // With 30 coins, the withdraw screen must show Coins: 30. Its flipper must hold 50 name
        // views, start on a set first name and be flipping, and close must finish the activity.
        CoinConfig.addCoin(30);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        assertEquals("Coins: 30", text(withdraw, R.id.withdraw_obtain_coin));
        ViewFlipper names = withdraw.findViewById(R.id.marqueeView1);
        assertEquals(50, names.getChildCount());
        assertEquals("Alma Fairbourne", ((TextView) names.getCurrentView()).getText().toString());
        assertTrue(names.isFlipping());
        withdraw.findViewById(R.id.withdraw_close).performClick();
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void coinConfigPrefsAndJsonHelpers() throws Exception {
        // Writes a temporary JSON file, clears the static instance field of FirebaseFirestore by
        // reflection and points the firestore.data property at the file. The level screen is then
        // expected to show 600 needed and a level 1 reward of 3, while level 3 keeps 10.
        java.io.File data = java.io.File.createTempFile("firestore", ".json");
        java.nio.file.Files.write(data.toPath(), "{\"com.bririlin.mix\": {\"coin\": {\"level1\": \"3\", \"withdrawcoin\": \"600\"}}}".getBytes());
        java.lang.reflect.Field firestore = com.google.firebase.firestore.FirebaseFirestore.class.getDeclaredField("instance");
        firestore.setAccessible(true);
        firestore.set(null, null);
        System.setProperty("firestore.data", data.getPath());
        try {
            KnowledgeChallengeActivity challenge = Robolectric.buildActivity(KnowledgeChallengeActivity.class).setup().get();
            AppHarness.settle();
            assertEquals("Coins: 600Need", text(challenge, R.id.knowledge_tip_coin));
            assertEquals(3, CoinConfig.getLevel1Reward());
            assertEquals(10, CoinConfig.getLevel3Reward());
        } finally {
            // Clears the property, clears the instance field again and writes coinGoal and
            // level1Reward back to 1000 and 2, so the values read from the file do not remain in
            // these static fields for later tests.
            System.clearProperty("firestore.data");
            firestore.set(null, null);
            CoinConfig.coinGoal = 1000;
            CoinConfig.level1Reward = 2;
        }

        PrefsHelper.putString("s", "v");
        PrefsHelper.putLong("l", 5L);
        PrefsHelper.putFloat("f", 1.5f);
        PrefsHelper.putBoolean("b", true);
        assertEquals("v", PrefsHelper.getString("s", null));
        assertEquals(5L, PrefsHelper.getLong("l", 0));
        assertEquals(1.5f, PrefsHelper.getFloat("f", 0), 0);
        assertTrue(PrefsHelper.getBoolean("b", false));
        // A key that was never stored reads as -1 through getIntValue.
        assertEquals(-1, PrefsHelper.getIntValue("missing"));
        // putObject and getObject round-trip the question list, so element 2 comes back titled
        // Question 3. After remove returns true, the string reads as null.
        PrefsHelper.putObject("questions", questions());
        assertEquals("Question 3", ((Question) PrefsHelper.getObject("questions", ArrayList.class).get(2)).getmAnswerTitle());
        assertTrue(PrefsHelper.remove("s"));
        assertNull(PrefsHelper.getStringValue("s"));

        Map<String, Object> map = new HashMap<>();
        map.put("n", 3);
        map.put("list", java.util.Arrays.asList("a", "b"));
        Map back = GsonUtils.fromJsonMap(GsonUtils.toJson(map));
        // The numeric value is read through Number because, after the JSON round trip, the map may
        // hold it as a different numeric type than Integer.
        assertEquals(3, ((Number) back.get("n")).intValue());
        assertEquals("[a, b]", back.get("list").toString());
        assertNotNull(GsonUtils.fromJson("{\"mAnswerTitle\":\"t\"}", Question.class).getmAnswerTitle());
    }
}
