/*
 * Exercises the main screen's drawer and toolbar, the menu adapter on its own, and the intro pager
 * with its policy links. The drawer moves only as frames are drawn, so drawFrames runs after each
 * open or close before the drawer state is checked. Started activities are read back from the
 * shadow application or activity rather than launched, except the policy screen, which is built
 * from the captured intent and then recreated.
 */
package com.bririlin.mix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.mix.AppHarness;
import com.bririlin.mix.R;
import com.bririlin.mix.activity.PolicyAndTermsActivity;
import com.bririlin.mix.activity.SlideActivity;
import com.bririlin.mix.feedback.FeedbackDialog;
import com.bririlin.mix.localring.RingtoneFragment;
import com.bririlin.mix.main.adapter.MenuAdapter;
import com.bririlin.mix.main.model.MenuEntry;
import com.bririlin.mix.wallpaper.WallpaperFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    /**
     * The drawer slides as the screen's frames are drawn, which nothing does here on its own.
     */
    private static void drawFrames(View root) {
        // The bitmap matches the root's size, so the root must already be laid out with a nonzero
        // size, or createBitmap throws.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        // Forty rounds of 20 ms give the drawer 800 ms of looper time, with one frame drawn after
        // each.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(new android.graphics.Canvas(bitmap));
        }
    }

    @Test
    public void drawerSwitchesPagesAndTheGiftOpensTheQuiz() throws Exception {
        // The screen is recreated before the checks, so the count below shows recreation leaves
        // exactly one RingtoneFragment rather than a restored one plus a new one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        AppHarness.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof RingtoneFragment);
        int pages = 0;
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof RingtoneFragment ? 1 : 0;
        }
        assertEquals(1, pages);
        assertNotNull(((ImageView) main.findViewById(R.id.home_gift)).getDrawable());

        android.support.v7.widget.Toolbar toolbar = main.findViewById(R.id.maintoobar);
        assertEquals("Ringtones", toolbar.getTitle().toString());
        // Clicks every ImageButton child of the toolbar, which reaches the navigation button the
        // toolbar creates itself; this opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        drawFrames(main.getWindow().getDecorView());
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        // Choosing Feedback must put FeedbackDialog in the content frame, retitle the toolbar,
        // move the checked mark and close the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        drawFrames(main.getWindow().getDecorView());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FeedbackDialog);
        assertEquals("Feedback", toolbar.getTitle().toString());
        assertTrue(nav.getMenu().findItem(R.id.nav_feedback).isChecked());
        assertFalse(nav.getMenu().findItem(R.id.nav_ringtone).isChecked());
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        main.drawerLayout.openDrawer(GravityCompat.START);
        drawFrames(main.getWindow().getDecorView());
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The close image in the navigation header must close the drawer.
        nav.getHeaderView(0).findViewById(R.id.imageclose).performClick();
        drawFrames(main.getWindow().getDecorView());
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        nav.getMenu().performIdentifierAction(R.id.nav_ringtone, 0);
        AppHarness.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof RingtoneFragment);
        assertEquals("Ringtones", toolbar.getTitle().toString());

        // The gift background opens the quiz activity, whose class is compared by name.
        main.findViewById(R.id.home_giftbg).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bririlin.mix.knowledge.KnowledgeChallengeActivity", next.getComponent().getClassName());
    }

    @Test
    public void menuRowsShowTheirEntryAndReportTheTappedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // WallpaperFragment is shown in the content frame, and only the text of its first child is
        // checked.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new WallpaperFragment()).commitNow();
        assertEquals("Wallpapers", ((TextView) ((FrameLayout) main.findViewById(R.id.fl_content)).getChildAt(0)).getText().toString());
        List<MenuEntry> tapped = new ArrayList<>();
        MenuEntry feedback = new MenuEntry(R.drawable.ic_drawer_feedback, "Feedback");
        MenuAdapter adapter = new MenuAdapter(Arrays.asList(new MenuEntry(R.drawable.ic_drawer_ringtone, "Ringtones"), feedback));
        // The listener receives the tapped MenuEntry itself, collected into tapped.
        adapter.setListener(tapped::add);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        main.setContentView(list);
        // measure(0, 0) passes UNSPECIFIED specs; the explicit 320 by 480 layout gives the
        // RecyclerView room to bind and attach both rows, so child 1 is the Feedback row.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        assertEquals("Feedback", ((TextView) list.getChildAt(1).findViewById(R.id.menu_label)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.menu_icon)).getDrawable());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(feedback), tapped);
    }

    @Test
    public void introPagesMoveOnlyByTheirButtonsAndOpenThePolicies() throws Exception {
        SlideActivity slide = Robolectric.buildActivity(SlideActivity.class).setup().get();
        ViewPager pager = slide.findViewById(R.id.startViewPager);
        // A leftward drag from x 300 to 0 in 20 px steps, then release; the pager must stay on
        // page 0, so pages change only through their buttons.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 280; x > 0; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 100, 0));
        AppHarness.settle();
        assertEquals(0, pager.getCurrentItem());
        slide.findViewById(R.id.startonetv).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Settling between clicks lets the pager finish moving before the next page's button is
        // used.
        AppHarness.settle();
        slide.findViewById(R.id.starttwotv).performClick();
        assertEquals(2, pager.getCurrentItem());

        slide.findViewById(R.id.guide_privacy).performClick();
        Intent privacy = shadowOf(slide).getNextStartedActivity();
        // The policy screen is built from the captured intent; its title and text must come from
        // that intent, and recreate must load the same text again.
        ActivityController<PolicyAndTermsActivity> policyScreen = Robolectric.buildActivity(PolicyAndTermsActivity.class, privacy).setup();
        assertEquals("Privacy Policy", policyScreen.get().getToolbar().getTitle().toString());
        assertTrue(((TextView) policyScreen.get().findViewById(R.id.policy_terms_textview)).getText().toString().startsWith("Privacy Policy\n"));
        PolicyAndTermsActivity policy = policyScreen.recreate().get();
        assertTrue(((TextView) policy.findViewById(R.id.policy_terms_textview)).getText().toString().startsWith("Privacy Policy\n"));
        slide.findViewById(R.id.guide_protocol).performClick();
        Intent terms = shadowOf(slide).getNextStartedActivity();
        // Only the terms link's extras are checked: the file name under ContentFile and the title
        // under acTitle.
        assertEquals("terms_of_use.txt", terms.getStringExtra("ContentFile"));
        assertEquals("Terms of Use", terms.getStringExtra("acTitle"));
    }
}
