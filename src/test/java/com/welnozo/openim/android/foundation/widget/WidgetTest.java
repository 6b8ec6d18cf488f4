/*
 * Drives the foundation widgets inside a started activity: a toast helper with a custom view,
 * button and alert dialog fragments, a progress dialog, an HTTP request builder that shows a
 * loading dialog, and a pull-to-refresh layout that calls back for a refresh and for the next
 * page. Each test gets a fresh themed activity after a harness reset, and the activity is
 * destroyed afterwards. Timing is driven by idle(), which moves the main looper's clock on. The
 * dialog tests wait 600 ms before showing each new dialog, and the network test polls with real
 * sleeps because its requests go to a local MockWebServer.
 */
package com.welnozo.openim.android.foundation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnozo.openim.android.foundation.R;
import com.welnozo.openim.android.foundation.adapter.LoadMoreAdapter;
import com.welnozo.openim.android.foundation.app.BaseActivity;
import com.welnozo.openim.android.foundation.net.EmptyRequestListener;
import com.welnozo.openim.android.foundation.net.HttpRequest;
import com.welnozo.openim.android.foundation.net.MSHttpRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        com.bririlin.mix.AppHarness.reset();
        controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set before setup() so it is in place when the activity is created.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Moves the main looper's clock on by millis and runs every task that falls due; idle(0) runs
     * only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void toastShowsOnTheCurrentActivityAndASecondOneKeepsItsTime() {
        ToastHelper.show(R.string.ok);
        Toast first = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from toast_tips rather than from a
        // plain message.
        assertEquals("OK", ((TextView) first.getView().findViewById(R.id.toast_tips)).getText().toString());
        idle(1500);
        ToastHelper.show("second");
        Toast second = ShadowToast.getLatestToast();
        // Showing a new toast cancels the one still on screen.
        assertTrue(shadowOf(first).isCancelled());
        idle(1000);
        // The second toast keeps its own full time whatever the first had used: it is still up
        // 1000 ms after showing and gone by 2100 ms.
        assertFalse(shadowOf(second).isCancelled());
        idle(1100);
        assertTrue(shadowOf(second).isCancelled());
    }

    @Test
    public void baseDialogReportsTheButtonIndexAndCancel() {
        // The listener gets the zero-based index of the clicked button.
        BaseDialogFragment dialog = new BaseDialogFragment().setButtonTexts("A", "B", "C")
                .setListener((fragment, which) -> clicks.add(which));
        // showDialog reports whether the dialog was shown, and idle(0) lets the fragment
        // transaction run before the dialog is checked.
        assertTrue(dialog.showDialog());
        idle(0);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("C", dialog.getButton(2).getText().toString());
        // Clicking reports index 1 and dismisses the dialog, so getDialog() is null afterwards.
        dialog.getButton(1).performClick();
        idle(0);
        assertNull(dialog.getDialog());

        BaseDialogFragment closable = new BaseDialogFragment().setButtonTexts("Only")
                .setShowCloseButton(true).setListener((fragment, which) -> clicks.add(which));
        closable.showDialog();
        idle(600);
        assertEquals("Only", closable.getButton(0).getText().toString());
        // The close button reports -1, which differs from every button index.
        closable.getDialog().findViewById(R.id.base_dialog_button_close).performClick();
        assertEquals("[1, -1]", clicks.toString());

        // Once the activity has saved its state, showDialog returns false instead of showing the
        // dialog.
        controller.pause().stop();
        controller.saveInstanceState(new Bundle());
        assertFalse(new BaseDialogFragment().setButtonTexts("X").showDialog());
    }

    @Test
    public void alertDialogShowsTitleMessageAndReportsItsCodes() {
        AlertDialogFragment alert = new AlertDialogFragment().setTitle("Title").setMessage("Message");
        // With OK and Cancel, Cancel sits at index 0 and OK at index 1. Alert dialogs report fixed
        // negative codes rather than indexes, and clicking OK adds -2.
        alert.setButtonsOkCancel();
        alert.setListener((fragment, which) -> clicks.add(which));
        alert.showDialog();
        idle(0);
        View root = alert.getDialog().findViewById(R.id.base_dialog_root);
        assertEquals("Title", ((TextView) root.findViewById(R.id.alert_dialog_content_title)).getText().toString());
        assertEquals("Message", ((TextView) root.findViewById(R.id.alert_dialog_content_message)).getText().toString());
        assertEquals("Cancel", alert.getButton(0).getText().toString());
        alert.getButton(1).performClick();

        // i picks the button set and b clicks index 1, then index 0. The expected codes are -4 and
        // -3 for the first set and -5 and -1 for the second.
        for (int i = 0; i < 2; i++) {
            for (int b = 0; b < 2; b++) {
                // Each new dialog is shown only after 600 ms of looper time, as after every
                // earlier dialog in this class.
                idle(600);
                AlertDialogFragment next = new AlertDialogFragment().setMessage("m");
                if (i == 0) {
                    next.setButtonsYesNo();
                } else {
                    next.setButtonsRetryCancel();
                }
                next.setListener((fragment, which) -> clicks.add(which));
                next.showDialog();
                idle(0);
                next.getButton(1 - b).performClick();
            }
        }
        // OK, then Yes and No, then Retry and Cancel.
        assertEquals("[-2, -4, -3, -5, -1]", clicks.toString());
    }

    @Test
    public void aDialogShownAgainOrRecreatedKeepsItsContentAndButtons() {
        TextView custom = new TextView(activity);
        AlertDialogFragment alert = new AlertDialogFragment().setMessage("m");
        alert.setCustomView(custom);
        alert.setButtonsOkCancel();
        alert.setListener((fragment, which) -> clicks.add(which));
        // The same fragment is shown twice, and each time its custom view and buttons must sit in
        // the window of the dialog now showing.
        for (int i = 0; i < 2; i++) {
            idle(600);
            assertTrue(alert.showDialog());
            idle(0);
            View window = alert.getDialog().getWindow().getDecorView();
            assertSame(window, custom.getRootView());
            assertSame(window, alert.getButton(1).getRootView());
            alert.getButton(1).performClick();
        }
        assertEquals("[-2, -2]", clicks.toString());

        idle(600);
        // A layout resource is used as the container, and after recreate() the restored fragment's
        // dialog must still contain it.
        new BaseDialogFragment().setContainerLayoutRes(R.layout.widget_toast_tips).setButtonTexts("A").showDialog();
        idle(0);
        activity = controller.recreate().get();
        idle(0);
        // The new activity's fragment manager holds the restored dialog as its first fragment,
        // since the earlier alert was dismissed.
        BaseDialogFragment restored = (BaseDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(restored.getDialog().findViewById(R.id.toast_tips) != null);
    }

    @Test
    public void progressDialogShowsItsMessageAndIsCancelledOrDismissed() {
        List<String> cancels = new ArrayList<>();
        ProgressDialogFragment progress = new ProgressDialogFragment().setMessage("Wait")
                .setOnCancelListener(dialog -> cancels.add("cancel"));
        // showWithoutTag returns true when the dialog is shown.
        assertTrue(progress.showWithoutTag());
        idle(0);
        TextView text = progress.getDialog().findViewById(R.id.progress_dialog_text);
        assertEquals("Wait", text.getText().toString());
        // Cancelling the dialog reaches the listener given to setOnCancelListener.
        progress.getDialog().cancel();
        idle(0);
        assertEquals("[cancel]", cancels.toString());

        ProgressDialogFragment other = new ProgressDialogFragment().setMessage(R.string.loading);
        other.showWithoutTag();
        idle(0);
        assertTrue(other.getDialog().isShowing());
        // dismissSafely closes the dialog, and getDialog() is null once the transaction has run.
        other.dismissSafely();
        idle(0);
        assertNull(other.getDialog());
    }

    @Test
    public void simpleBuilderShowsLoadingParsesJsonAndToastsNetworkErrors() throws Exception {
        MockWebServer server = new MockWebServer();
        // The 300 ms body delay keeps the request in flight while the loading dialog is checked.
        server.enqueue(new MockResponse().setBody("{\"v\":1}").setBodyDelay(300, TimeUnit.MILLISECONDS));
        server.start();
        List<Object> results = new ArrayList<>();
        // put() adds a parameter, and this request is expected to go out as POST.
        HttpRequest request = new HttpRequest.SimpleBuilder().url(server.url("/q").toString())
                .showDialog(true).put("a", 1).listener(new EmptyRequestListener() {
                    @Override
                    public void onSuccess(MSHttpRequest r, Object result) {
                        results.add(result);
                    }
                }).build();
        request.start();
        idle(0);
        // The loading dialog is up with its default text once start() has run and the looper has
        // idled.
        assertTrue(request.loadingDialog.getDialog().isShowing());
        assertEquals("Loading…", ((TextView) request.loadingDialog.getDialog()
                .findViewById(R.id.progress_dialog_text)).getText().toString());
        // Polls up to 200 times at 20 ms, about four seconds: sleeping gives the network call real
        // time, and idle(0) runs whatever it posted to the main looper.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        // The body arrives parsed as a JSONObject.
        assertEquals(1, ((JSONObject) results.get(0)).getInt("v"));
        // The loadingDialog field is cleared once the request is done.
        assertNull(request.loadingDialog);
        assertEquals("POST", server.takeRequest().getMethod());

        // With no active network and the server shut down, the next request must end in the
        // no-network toast.
        shadowOf((ConnectivityManager) activity.getSystemService("connectivity")).setActiveNetworkInfo(null);
        server.shutdown();
        // No listener is set, and the error still shows as a toast.
        HttpRequest failing = new HttpRequest.SimpleBuilder().url(server.url("/q").toString()).build();
        failing.start();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals("No network connection", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_tips)).getText().toString());
    }

    private static MotionEvent event(int action, float y) {
        // A touch at x=10 and the given y, with zero down and event times and no meta state.
        return MotionEvent.obtain(0, 0, action, 10, y, 0);
    }

    @Test
    public void pullingPastTheHeadRefreshesAndReachingTheEndLoadsTheNextPage() {
        PullRefreshLayout layout = new PullRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        activity.setContentView(layout);
        List<String> calls = new ArrayList<>();
        layout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void loadPage(int pageIndex, Object pageArg) {
                calls.add("page " + pageIndex + " " + pageArg);
            }
        });
        idle(0);
        // idle(0) lets the layout pass run so the layout has a size before any touches.
        assertTrue(layout.getHeight() > 0);
        // The spinner is the first child of the layout's first child.
        View spinner = ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        int left = spinner.getLeft();
        // The new margins take effect on a later layout pass, so the spinner is 40 px further
        // right only after idling.
        layout.setPullRefreshHeadLayoutMargins(40, 10);
        idle(100);
        assertEquals(left + 40, spinner.getLeft());

        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        // Moves down in 20 px steps from 100 to 900; the list has no adapter, so the pull is taken
        // by the layout.
        for (int y = 120; y <= 900; y += 20) {
            layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, y));
        }
        // A negative scrollY means the content has been pulled down past its resting place.
        assertTrue(layout.getScrollY() < 0);
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 900));
        idle(1000);
        // One second after release, onRefresh has run exactly once.
        assertEquals("[refresh]", calls.toString());
        assertEquals(4, layout.mState);

        // finish() scrolls the layout back to 0 within a second.
        layout.finish();
        idle(1000);
        assertEquals(0, layout.getScrollY());
        assertEquals(6, layout.mState);

        // The page index and argument set here are the ones loadPage receives.
        layout.setPageParams(2, "cursor");
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 900));
        // Dragging up from 900 to 100 over an empty list loads the next page instead of
        // refreshing.
        for (int y = 880; y >= 100; y -= 20) {
            layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, y));
        }
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100));
        idle(1000);
        assertEquals("[refresh, page 2 cursor]", calls.toString());
        assertSame(5, layout.mState);
    }

    /**
     * A layout 50 px in from its parent's left edge around a 200 px header with the list below.
     */
    private PullRefreshLayout offsetLayoutAround(View list, List<String> calls) {
        android.widget.LinearLayout content = new android.widget.LinearLayout(activity);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        content.addView(new TextView(activity), ViewGroup.LayoutParams.MATCH_PARENT, 200);
        // Height 0 with weight 1 gives the list all of the height left below the header.
        content.addView(list, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        PullRefreshLayout layout = new PullRefreshLayout(activity);
        layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setPageParams(2, "cursor");
        layout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void loadPage(int pageIndex, Object pageArg) {
                calls.add("page");
            }
        });
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 50 px left margin places the layout itself inside its parent; the test checks its
        // content against that offset.
        params.leftMargin = 50;
        parent.addView(layout, params);
        activity.setContentView(parent);
        idle(0);
        return layout;
    }

    /**
     * from and to must differ by a multiple of 20, or the step loop never reaches to and never
     * ends. One second of looper time after the release lets callbacks and any settling finish.
     */
    private static void drag(PullRefreshLayout layout, int from, int to) {
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from));
        for (int y = from; y != to; y += from < to ? 20 : -20) {
            layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, y));
        }
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to));
        idle(1000);
    }

    @Test
    public void anOffsetLayoutKeepsItsContentInPlaceAndJudgesANestedListByItsOwnBounds() {
        List<String> calls = new ArrayList<>();
        android.widget.ListView shortList = new android.widget.ListView(activity);
        shortList.setAdapter(new android.widget.ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        PullRefreshLayout layout = offsetLayoutAround(shortList, calls);
        // The content child stays at left 0 inside the layout even though the layout sits 50 px
        // in.
        assertEquals(0, layout.getChildAt(layout.getChildCount() - 1).getLeft());
        // The drag starts at y=220, inside the short list just under the 200 px header, and still
        // refreshes the two-row list.
        drag(layout, 220, 900);
        assertEquals("[refresh]", calls.toString());

        calls.clear();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout = offsetLayoutAround(list, calls);
        // This is read after offsetLayoutAround has idled, so the list already has its height. A
        // single row 100 px taller than the list leaves content past the list's bottom.
        int cutOff = list.getHeight() + 100;
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cutOff));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        idle(100);
        // An upward drag inside this list must not count as reaching the end, so loadPage is not
        // called.
        drag(layout, 400, 100);
        assertFalse(calls.contains("page"));
    }

    @Test
    public void aBoundLoadMoreAdapterEndsWithItsFootWhichLoadsTheNextPageUntilNoMore() {
        PullRefreshLayout layout = new PullRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 30 rows of 100 px each, and the test expects the adapter's foot after them at position
        // 30.
        LoadMoreAdapter<RecyclerView.ViewHolder> adapter = new LoadMoreAdapter<RecyclerView.ViewHolder>(activity) {
            @Override
            protected int getRowCount() {
                return 30;
            }

            @Override
            protected RecyclerView.ViewHolder onCreateRowHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(activity);
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            protected void onBindRowHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Row " + position);
            }
        };
        list.setAdapter(adapter);
        layout.addView(list);
        // Binding ties the adapter's foot to the layout, and the page params set next are what
        // loadPage receives.
        layout.bindLoadMoreAdapter(adapter);
        layout.setPageParams(2, "cursor");
        List<String> pages = new ArrayList<>();
        layout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void loadPage(int pageIndex, Object pageArg) {
                pages.add(pageIndex + " " + pageArg);
            }
        });
        activity.setContentView(layout);
        idle(100);
        assertEquals("Row 0", ((TextView) list.getLayoutManager().findViewByPosition(0)).getText().toString());
        // With the foot off screen, no page is loaded yet.
        assertTrue(pages.isEmpty());

        list.scrollToPosition(30);
        idle(100);
        // Bringing the foot into view shows the adapter's foot view at position 30 and loads page
        // 2 once.
        assertSame(adapter.getFootView(), list.getLayoutManager().findViewByPosition(30));
        assertEquals("[2 cursor]", pages.toString());
        // After finishing with the no-more state, scrolling away and back to the foot loads no
        // further page.
        layout.finish(PullRefreshLayoutFoot.LOAD_STATE_SUCCEED_NOT_MORE);
        list.scrollToPosition(0);
        idle(100);
        list.scrollToPosition(30);
        idle(100);
        assertEquals("[2 cursor]", pages.toString());
    }
}
