/*
 * Drives the HTTP request class against a local mock server and records every listener callback in
 * order. Each test can then check the event sequence, the parsed result, the error and the
 * progress values. Requests run off the main thread and report through the main looper, so
 * awaitMain alternates idling the looper with short sleeps until a given event appears. The tests
 * cover GET query building, JSON, form and multipart POST bodies, error reporting, cancellation,
 * and saving a response to a file. A fresh server is started before each test and shut down after
 * it.
 */
package com.welnozo.openim.android.foundation.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnozo.openim.android.foundation.net.handler.FileDownloader;
import com.welnozo.openim.android.foundation.net.parser.DefaultResponseHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class MSHttpRequestTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Event names in arrival order. Tests that send several requests clear it in between.
     */
    private final List<String> events = new ArrayList<>();
    private Object success;
    private MSHttpException error;
    /**
     * onProgressDetail fills uploads with the percent sent, and onProgress fills downloads with
     * the bytes received.
     */
    private final List<Float> uploads = new ArrayList<>();
    private final List<Long> downloads = new ArrayList<>();

    private final RequestListener listener = new EmptyRequestListener() {
        @Override
        public void onStart(MSHttpRequest request) {
            events.add("start");
        }

        @Override
        public void onSuccess(MSHttpRequest request, Object result) {
            events.add("success");
            success = result;
        }

        @Override
        public void onError(MSHttpRequest request, MSHttpException exception, Object extra) {
            events.add("error");
            error = exception;
        }

        @Override
        public void onCancel(MSHttpRequest request) {
            events.add("cancel");
        }

        @Override
        public void onFinish(MSHttpRequest request) {
            events.add("finish");
        }

        @Override
        public void onProgress(MSHttpRequest request, long current, long count) {
            downloads.add(current);
        }

        @Override
        public void onProgressDetail(MSHttpRequest request, long current, long count, float percent, long speed) {
            uploads.add(percent);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private MSHttpRequest request(String path, ResponseHandler handler) {
        MSHttpRequest request = new MSHttpRequest() {
        };
        request.setUrl(server.url(path).toString()).setResponseHandler(handler).setListener(listener);
        return request;
    }

    private void awaitMain(String last) throws InterruptedException {
        // Stops once the named event is seen, or after about five seconds. The final idle flushes
        // anything posted just after that event.
        for (int i = 0; i < 250 && !events.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getSendsQueryAndDeliversJsonWithProgress() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        MSHttpRequest request = request("/list?a=1", new DefaultResponseHandler());
        // Params on a GET are appended to the query after the URL's own parameters, giving
        // /list?a=1&page=2.
        request.getParams().put("page", 2);
        request.start();
        awaitMain("finish");

        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        assertEquals("/list?a=1&page=2", recorded.getPath());
        assertEquals(Arrays.asList("start", "success", "finish"), events);
        assertTrue(((JSONObject) success).getBoolean("ok"));
        // The last download progress equals the body length: {"ok":true} is 11 bytes.
        assertEquals(Long.valueOf(11), downloads.get(downloads.size() - 1));
    }

    @Test
    public void postBodiesFollowTheParams() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("[]"));
        }
        // Plain params on a POST are expected to be sent as a JSON object with a JSON content
        // type.
        MSHttpRequest json = request("/json", new DefaultResponseHandler()).setMethod(MSHttpRequest.METHOD_POST);
        json.getParams().put("name", "x");
        json.start();
        awaitMain("finish");
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"name\":\"x\"}", recorded.getBody().readUtf8());
        // Upload progress is reported as a fraction, so 1.0 means the whole body was written.
        assertTrue(uploads.contains(1.0f));

        events.clear();
        MSHttpRequest form = request("/form", new DefaultResponseHandler()).setMethod(MSHttpRequest.METHOD_POST);
        // With the form type, a list value becomes one repeated key per element, giving id=1&id=2.
        form.getParams().setContentType(RequestParams.FORM_TYPE);
        form.getParams().put("id", Arrays.asList(1, 2));
        form.start();
        awaitMain("finish");
        assertEquals("id=1&id=2", server.takeRequest().getBody().readUtf8());

        events.clear();
        File file = File.createTempFile("up_", ".png");
        Files.write(file.toPath(), "PNGDATA".getBytes());
        // No setMethod is called here, yet the test expects a POST, because adding a file turns
        // the body into multipart.
        MSHttpRequest multipart = request("/upload", new DefaultResponseHandler());
        multipart.getParams().put("k", "v");
        multipart.getParams().putFile("image", file);
        // available() counts only the first part of this stream.
        multipart.getParams().put("raw", new SequenceInputStream(new ByteArrayInputStream("RA".getBytes()),
                new ByteArrayInputStream("W".getBytes())), "raw.bin");
        multipart.start();
        awaitMain("finish");
        assertEquals(Arrays.asList("start", "success", "finish"), events);
        recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        String body = recorded.getBody().readUtf8();
        assertTrue(recorded.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The file part carries its own file name and a content type taken from the .png
        // extension. The plain field k appears as its value between the blank line and a CRLF.
        assertTrue(body.contains("name=\"image\";filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("Content-Type: image/png"));
        // "RAW" proves the whole stream is sent, even though available() reported only "RA".
        assertTrue(body.contains("PNGDATA") && body.contains("RAW") && body.contains("\r\n\r\nv\r\n"));
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        // A 500 status is expected to reach onError, with the status as the error code string.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        request("/fail", new DefaultResponseHandler()).start();
        awaitMain("finish");
        assertEquals(Arrays.asList("start", "error", "finish"), events);
        assertEquals("500", error.getCode());

        events.clear();
        // A body that is not JSON fails in the response handler. It is reported as an error, and
        // no success result is set.
        server.enqueue(new MockResponse().setBody("not json"));
        request("/text", new DefaultResponseHandler()).start();
        awaitMain("finish");
        assertEquals(Arrays.asList("start", "error", "finish"), events);
        assertNull(success);
        // This takes the /fail request, so the next request taken is /text.
        server.takeRequest();
        // The failed request's connection was given back and carries this one.
        assertEquals(1, server.takeRequest().getSequenceNumber());

        events.clear();
        // The server drops the connection before sending anything. This gives an I/O failure
        // rather than an HTTP status, but the events are still start, error, finish.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        request("/drop", new DefaultResponseHandler()).start();
        awaitMain("finish");
        assertEquals(Arrays.asList("start", "error", "finish"), events);
    }

    @Test
    public void cancelStopsTheCallAndReportsCancel() throws Exception {
        // The five-second header delay keeps the call in flight. Taking the recorded request
        // confirms it was sent, so the cancel hits a running call.
        server.enqueue(new MockResponse().setBody("{}").setHeadersDelay(5, TimeUnit.SECONDS));
        MSHttpRequest request = request("/slow", new DefaultResponseHandler());
        request.start();
        server.takeRequest();
        // tryCancel reports true for a call it stopped. The listener then gets cancel, and no
        // finish follows.
        assertTrue(request.tryCancel());
        awaitMain("cancel");
        assertEquals(Arrays.asList("start", "cancel"), events);

        events.clear();
        server.enqueue(new MockResponse().setBody("{}").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        request = request("/slow", new DefaultResponseHandler());
        request.start();
        server.takeRequest();
        // The response here would arrive after 300 ms. Sleeping 600 ms and pumping again checks
        // that this late response brings no success or finish after the cancel.
        request.cancel();
        awaitMain("cancel");
        Thread.sleep(600);
        awaitMain("cancel");
        assertEquals(Arrays.asList("start", "cancel"), events);
    }

    @Test
    public void fileDownloaderSavesTheBodyToTheNamedFile() throws Exception {
        // Places the target in the temp directory and deletes any leftover copy, so the length
        // check sees only this download.
        File target = new File(File.createTempFile("dl_", ".tmp").getParentFile(), "saved.mp3");
        target.delete();
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[5000])));
        MSHttpRequest request = request("/file.mp3", new FileDownloader());
        // The request name is the full path FileDownloader writes to, and the File at that path is
        // the success result.
        request.setName(target.getAbsolutePath());
        request.start();
        awaitMain("finish");
        assertEquals(Arrays.asList("start", "success", "finish"), events);
        assertEquals(target, success);
        assertEquals(5000, target.length());
        // The body is 5000 zero bytes, and the last progress value must equal that size.
        assertEquals(Long.valueOf(5000), downloads.get(downloads.size() - 1));
    }
}
