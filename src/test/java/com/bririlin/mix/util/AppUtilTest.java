/*
 * Tests PermissionHelper's storage request, which reports true when already granted and, when
 * denied, reports false and shows a dialog leading to the app's system settings, and tests
 * TimeFormatter's labels for timestamps. The permission test builds PayActivity first so an
 * activity is on screen, and answers the denial through LocalScreensTest.answer. The at helper
 * builds local times relative to today for the label checks.
 */
package com.bririlin.mix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bririlin.mix.AppHarness;
import com.bririlin.mix.activity.PayActivity;
import com.bririlin.mix.localring.LocalScreensTest;
import com.welnozo.openim.android.foundation.widget.AlertDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void storagePermissionGrantedGoesOnAndDeniedLeadsToTheAppSettings() throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        shadowOf(app).grantPermissions(PermissionHelper.STORAGE_PERMISSIONS);
        // Already granted, so the callback gets true without any request being answered.
        PermissionHelper.requestStoragePermissions(results::add);
        AppHarness.settle();
        assertEquals("[true]", results.toString());

        shadowOf(app).denyPermissions(PermissionHelper.STORAGE_PERMISSIONS);
        PermissionHelper.requestStoragePermissions(results::add);
        // When denied, the helper asks; the request is answered as denied on this activity, and
        // the callback then gets false.
        LocalScreensTest.answer(activity, PackageManager.PERMISSION_DENIED);
        AppHarness.settle();
        assertEquals("[true, false]", results.toString());

        AlertDialogFragment dialog = null;
        // The loop keeps the last fragment in the manager, which must be the AlertDialogFragment
        // shown after the denial.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            dialog = (AlertDialogFragment) fragment;
        }
        assertEquals("Settings", dialog.getButton(1).getText().toString());
        // Button 1 must open the app details settings for this package and finish the activity.
        dialog.getButton(1).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.bririlin.mix", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    /**
     * Moves back daysAgo days and sets hour and minute; seconds and milliseconds stay those of the
     * current time.
     */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void timeLabels() {
        assertEquals("Late night 03:05", TimeFormatter.formatTimestamp(at(0, 3, 5)));
        assertEquals("Noon 12:30", TimeFormatter.formatTimestamp(at(0, 12, 30)));
        assertEquals("Afternoon 13:00", TimeFormatter.formatTimestamp(at(0, 13, 0)));
        assertEquals("Evening 18:00", TimeFormatter.formatTimestamp(at(0, 18, 0)));
        // A date in an earlier year shows as year, month and day without zero padding.
        Calendar old = Calendar.getInstance();
        old.set(2019, Calendar.MARCH, 7, 9, 0);
        assertEquals("2019/3/7", TimeFormatter.formatTimestamp(old.getTimeInMillis()));
        // The relative day checks run only after the sixth of the month, so that four days back
        // stays within the current month.
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 6) {
            assertEquals("Yesterday 09:00", TimeFormatter.formatTimestamp(at(1, 9, 0)));
            assertEquals("Day before yesterday 09:00", TimeFormatter.formatTimestamp(at(2, 9, 0)));
            long fourDaysAgo = at(4, 9, 0);
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(fourDaysAgo);
            String[] names = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            assertEquals(names[day.get(Calendar.DAY_OF_WEEK) - 1] + " 09:00", TimeFormatter.formatTimestamp(fourDaysAgo));
        }
        // A time five seconds ahead gets the same label as now; 150000 ms back is 2.5 minutes and
        // shows as 2, so minutes are cut down, not rounded.
        assertEquals("刚刚", TimeFormatter.formatTimeAgo(System.currentTimeMillis()));
        assertEquals("刚刚", TimeFormatter.formatTimeAgo(System.currentTimeMillis() + 5000));
        assertEquals("2分钟前", TimeFormatter.formatTimeAgo(System.currentTimeMillis() - 150000));
    }
}
