/*
 * Starts the launcher activity, or the screen named by the screen property. It then repeatedly
 * lets the app run and builds whichever activity the app asked for next, up to twelve screens.
 * Under Robolectric, startActivity only records the intent, so each recorded intent is built and
 * set up here by hand. report then prints the activity's class and visible texts, including those
 * of its dialogs, and draws each window to a numbered PNG. The loop stops once a settle pass
 * records no new intent.
 */
package com.bririlin.mix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnozo.openim.android.foundation.app.ActivityRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the app as a phone would, under Robolectric, and shows each
 * screen that comes up: its class, its texts and a PNG in target/screens/. With -Dscreen=<route
 * or activity class> it opens that screen instead of the launcher's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Places the songs and starts the server before any screen can query them.
        AppHarness.startStandIns();
        String screen = System.getProperty("screen", "");
        if (screen.isEmpty()) {
            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
            // context, not from an activity.
            app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            ActivityRouter.getInstance().open(screen);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // shown counts only activities that were actually built, so intents with no component do
        // not use up the twelve.
        for (int shown = 0; shown < 12; ) {
            settle();
            // getNextStartedActivity removes the intent it returns, so each recorded start is
            // launched once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Activity activity = launch(next);
            if (activity != null) {
                settle();
                shown++;
                // Names come from the count and the simple class name, for example 1-PayActivity,
                // and report adds .png.
                report(activity, new File(dir, shown + "-" + activity.getClass().getSimpleName()));
            }
        }
    }

    private static Activity launch(Intent intent) {
        // An intent with no component names no class to build, so it is only printed.
        if (intent.getComponent() == null) {
            System.out.println("== (a system screen: " + intent.getAction() + ")");
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, post-create, resume and visible,
            // which gives it a laid-out window to draw.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println("No such screen: " + intent.getComponent().getClassName());
            return null;
        }
    }

    /**
     * Lets the main looper and the app's threads run until they are quiet.
     */
    private static void settle() throws InterruptedException {
        // Forty rounds move the main looper's clock four seconds in all. The sleeps give the app's
        // own threads about one second of real time to post their work.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    private static void report(Activity activity, File png) throws Exception {
        if (activity == null) {
            return;
        }
        // "(finished)" marks an activity that called finish during setup or while settling.
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // Dialogs have their own windows outside the activity's decor view, so each support
        // DialogFragment that holds a dialog is added as an extra root.
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    windows.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        // Index 0 is the activity's window. Later indexes are dialogs, which get the [dialog] text
        // prefix and a file suffix, for example 1-PayActivity-dialog1.png.
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            printTexts(root, i == 0 ? "   " : "   [dialog] ");
            // A window that was never laid out has zero size, and createBitmap rejects zero
            // dimensions, so such a window is skipped.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File file = new File(png.getPath() + (i == 0 ? "" : "-dialog" + i) + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   picture: " + file);
            }
        }
    }

    private static void printTexts(View view, String prefix) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree prints
        // nothing and is not walked.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), prefix);
            }
        }
    }
}
