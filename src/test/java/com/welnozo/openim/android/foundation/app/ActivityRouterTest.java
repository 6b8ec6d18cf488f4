/*
 * Checks that the activity router turns a short route name into a full activity class name and
 * starts it, tracks the resumed activity as the current one, and finishes an activity by its class
 * name. With no activity set up, a start goes through the application context and must carry the
 * new-task flag. Once an activity is resumed, starts go through that activity and keep the
 * caller's extras, and destroying it clears the current activity.
 */
package com.welnozo.openim.android.foundation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {

    @Test
    public void routeNamesOpenTrackedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityRouter router = ActivityRouter.getInstance();

        // A route with a leading dot is expected to gain the app's package prefix and an Activity
        // suffix. No activity exists yet, so the start is read from the application.
        router.open(".activity.Pay");
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bririlin.mix.activity.PayActivity", fromApp.getComponent().getClassName());
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // setup() drives the activity to the resumed state, and from then on the router is
        // expected to report it as current.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertSame(activity, router.getCurrentActivity());
        Intent intent = new Intent().putExtra("k", "v");
        // A full class path without the suffix also gains "Activity", and the extras of the passed
        // intent must survive into the started one.
        router.openWithIntent("com.bririlin.mix.knowledge.KnowledgeChallenge", intent);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bririlin.mix.knowledge.KnowledgeChallengeActivity", started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));

        // Finishing matches on the class name, and the destroy that follows must also drop the
        // activity from the router, so a destroyed activity is never returned as current.
        router.finishActivity("android.app.Activity");
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(null, router.getCurrentActivity());
    }
}
