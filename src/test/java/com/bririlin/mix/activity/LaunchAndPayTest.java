/*
 * Tests the start and payment flow. It checks where the start activity forwards with and without
 * an owned purchase, and the path from an unbought offer to a rewarded video. It also checks the
 * trial event logged after a purchase and that the rewarded-ad manager rewards repeatedly. Each
 * test resets the lasting singletons first. It learns the next screen from the intents the app
 * recorded, because those activities are never really started.
 */
package com.bririlin.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.bririlin.mix.R;
import com.bririlin.mix.AppHarness;
import com.bririlin.mix.ads.RewardedAdManager;
import com.bririlin.mix.dialog.PayDialog;
import com.bririlin.mix.dialog.RewardAdDialog;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndPayTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the class name of the oldest recorded start not yet read, or null when there is
     * none. Each call consumes one intent.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Returns the first fragment of the given type in the pay activity. When there is none, it
     * fails the test and lists the fragments that are present.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(PayActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown: " + activity.getSupportFragmentManager().getFragments());
    }

    @Test
    public void launchWithoutAPurchaseOpensThePayScreen() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class,
                new Intent().setData(android.net.Uri.parse("mix://open?campaign=spring"))).setup();
        AppHarness.settle();
        assertEquals(PayActivity.class.getName(), nextScreen());
        // Forwarding to the pay screen also finishes the start activity.
        assertTrue(start.get().isFinishing());
        assertEquals("{\"campaign\":\"spring\"}", ShadowLog.getLogsForTag("BRANCH SDK").get(0).msg);
    }

    @Test
    public void launchWithAPurchaseOpensTheQuiz() throws Exception {
        // Owning the 1weekvip product counts as a purchase, so the start activity goes straight to
        // the quiz.
        BillingClient.setOwnedPurchasesForTest("1weekvip");
        Robolectric.buildActivity(StartActivity.class).setup();
        AppHarness.settle();
        assertEquals("com.bririlin.mix.knowledge.KnowledgeChallengeActivity", nextScreen());
    }

    @Test
    public void unpaidPurchaseLeadsThroughTheOfferToARewardedVideo() throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        TextView button = pay.findViewById(R.id.pay_next);
        assertEquals("Continue", button.getText().toString());
        button.performClick();
        AppHarness.settle();
        // The first click opens no new screen. It shows the offer dialog inside the pay activity,
        // which is looked up next.
        assertEquals(null, nextScreen());

        PayDialog offer = shown(pay, PayDialog.class);
        assertTrue(offer.getDialog().isShowing());
        // Button 0 starts a purchase. reset set the next flow not to buy, so the offer ends
        // unpurchased and the reward dialog follows.
        offer.getButton(0).performClick();
        AppHarness.settle();
        assertFalse(offer.isPurchased());

        RewardAdDialog rewardDialog = shown(pay, RewardAdDialog.class);
        // Watching the video opens the quiz and dismisses the reward dialog, so getDialog is null.
        // The pay activity stays open.
        rewardDialog.getDialog().findViewById(R.id.reward_ad_watch).performClick();
        AppHarness.settle();
        assertEquals("com.bririlin.mix.knowledge.KnowledgeChallengeActivity", nextScreen());
        assertTrue(rewardDialog.getDialog() == null);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paidPurchaseOpensTheQuizAndLogsTheTrial() throws Exception {
        // The next billing flow buys, so the first click on pay_next completes the purchase
        // directly and opens the quiz.
        BillingClient.setNextFlowBuysForTest(true);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        pay.findViewById(R.id.pay_next).performClick();
        AppHarness.settle();
        assertEquals("com.bririlin.mix.knowledge.KnowledgeChallengeActivity", nextScreen());
        assertTrue(pay.isFinishing());

        List<Bundle> events = AppEventsLogger.getLoggedEvents();
        // The trial is the last logged event. Its value of 4.99, currency USD and product 1weekvip
        // are read from the event bundle.
        Bundle trial = events.get(events.size() - 1);
        assertEquals("StartTrial", trial.getString("_eventName"));
        assertEquals(4.99, trial.getDouble("_valueToSum"), 1e-9);
        assertEquals("USD", trial.getString("fb_currency"));
        assertEquals("1weekvip", trial.getString("fb_subscription_id"));
    }

    @Test
    public void rewardedAdsReportTheRewardAndLoadAgain() throws Exception {
        Robolectric.buildActivity(PayActivity.class).setup();
        RewardedAdManager ads = new RewardedAdManager("unit");
        List<Boolean> results = new ArrayList<>();
        // The listener receives one Boolean per shown ad, and results keeps them in order.
        ads.setListener(results::add);
        ads.showAd();
        AppHarness.settle();
        assertEquals("[true]", results.toString());
        // After the first reward the next video is already loaded, so the second showAd adds a
        // second true.
        assertTrue(com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(app).isLoaded());
        ads.showAd();
        AppHarness.settle();
        assertEquals("[true, true]", results.toString());
    }
}
