/*
 * Sends one request built with HttpRequestBuilder to a local mock server. It checks that the
 * parameter goes out as a form body, that the text result reaches the listener, and that the
 * loading dialog shown on the activity is gone after the request ends. The server delays its
 * headers by 300 ms so the dialog can be counted before the response arrives.
 */
package com.bririlin.mix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bririlin.mix.AppHarness;
import com.welnozo.openim.android.foundation.app.BaseActivity;
import com.welnozo.openim.android.foundation.net.EmptyRequestListener;
import com.welnozo.openim.android.foundation.net.MSHttpRequest;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Counts the ProgressDialogFragment instances currently held by the activity's fragment
     * manager.
     */
    private static int loadingDialogs(BaseActivity activity) {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            count += fragment instanceof ProgressDialogFragment ? 1 : 0;
        }
        return count;
    }

    @Test
    public void builderParamsGoInTheFormAndTheLoadingDialogLeavesWhenTheRequestEnds() throws Exception {
        AppHarness.reset();
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set on the built activity before setup creates it, so the theme applies
        // from creation.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        BaseActivity activity = controller.setup().get();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("hello").setHeadersDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        server.start();
        try {
            List<Object> results = new ArrayList<>();
            new HttpRequest.HttpRequestBuilder()
                    .setUrl(server.url("/echo").toString())
                    .setResponseType(HttpRequest.RESPONSE_TYPE_TEXT)
                    .setShowLoading(true)
                    .addParam("name", "bell")
                    .setListener(new EmptyRequestListener() {
                        @Override
                        public void onFinish(MSHttpRequest request) {
                            results.add(request.getResult().data);
                        }
                    })
                    .build().start();
            // One idle pass lets the main thread add the loading dialog. The delayed headers keep
            // the response from arriving yet.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, loadingDialogs(activity));
            // Polls for up to five seconds (250 × 20 ms). Each round idles the main looper so work
            // posted to it can run and reach onFinish.
            for (int i = 0; i < 250 && results.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("[hello]", results.toString());
            // takeRequest returns the recorded request, whose body must be the form-encoded
            // name=bell.
            assertEquals("name=bell", server.takeRequest().getBody().readUtf8());
            // A further idle lets the dialog's removal run before the count is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, loadingDialogs(activity));
        } finally {
            // Runs even when an assertion fails, so the server stops and the activity is
            // destroyed.
            server.shutdown();
            controller.destroy();
        }
    }
}
