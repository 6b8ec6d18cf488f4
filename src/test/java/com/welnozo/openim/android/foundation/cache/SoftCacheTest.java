/*
 * Exercises a layered cache that answers from memory first, then from a local store, then from the
 * network, and writes put or fetched values back to the local store in the background. NameCache
 * connects the cache's four task hooks to the shared static disk map and to a mock web server. The
 * server must be started before any network fetch, because fetchRemote reads the static field when
 * it builds the URL. load pumps the main looper until the cache's callback fires, and waitFor
 * polls until the background writes and deletes reach disk.
 */
package com.welnozo.openim.android.foundation.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnozo.openim.android.foundation.net.MSHttpRequest;
import com.welnozo.openim.android.foundation.net.parser.DefaultResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SoftCacheTest {

    /**
     * The cache and its anonymous tasks are static nested classes with no test instance to reach,
     * so the store and the server are static fields.
     */
    static final Map<String, String> disk = new ConcurrentHashMap<>();
    static MockWebServer server;

    static class NameCache extends SoftCache<String, String> {
        @Override
        protected QueryTask<String, String> createQueryTask() {
            return new QueryTask<String, String>() {
                @Override
                protected String readLocal(String k) {
                    return disk.get(k);
                }
            };
        }

        @Override
        protected NetworkLoadTask<String, String> createNetworkTask() {
            return new NetworkLoadTask<String, String>() {
                @Override
                protected MSHttpRequest fetchRemote(String k) {
                    return new MSHttpRequest() {
                    }.setUrl(server.url("/name/" + k).toString()).setResponseHandler(new DefaultResponseHandler());
                }

                @Override
                protected String parseResponse(Object object) {
                    // A null response object maps to a null value instead of failing the cast. A
                    // body of {"name":"Carol"} yields "Carol".
                    return object == null ? null : ((JSONObject) object).optString("name");
                }
            };
        }

        @Override
        protected PutTask<String, String> createPutTask() {
            return new PutTask<String, String>() {
                @Override
                protected void write(String k, String v) {
                    disk.put(k, v);
                }
            };
        }

        @Override
        protected DeleteTask createDeleteTask() {
            return new DeleteTask<String, String>() {
                @Override
                protected void deleteValue(String k) {
                    // A null key means "remove everything", which is how cache.clear() is expected
                    // to empty disk.
                    if (k == null) {
                        disk.clear();
                    } else {
                        disk.remove(k);
                    }
                }
            };
        }
    }

    private static String load(SoftCache<String, String> cache, String key) throws Exception {
        // "pending" is a sentinel unlike any real value, including null, so even a null result
        // ends the wait.
        AtomicReference<String> result = new AtomicReference<>("pending");
        cache.load(key, result::set);
        // At most 250 rounds of 20 ms, about five seconds. Each round idles the main looper so
        // that callbacks posted there get delivered.
        for (int i = 0; i < 250 && "pending".equals(result.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    private static void waitFor(Runnable check) throws Exception {
        // Retries the check every 20 ms. The last failure is rethrown on the attempt where i
        // reaches 101, so there are 102 tries in all, about two seconds.
        for (int i = 0; ; i++) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void loadsFromMemoryThenLocalThenNetworkAndKeepsWrites() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"name\":\"Carol\"}"));
        server.start();
        disk.clear();
        disk.put("b", "Bob");
        NameCache cache = new NameCache();

        // A put is answered from memory at once, but the disk write lands later, hence the
        // waitFor.
        cache.put("a", "Ann");
        assertEquals("Ann", load(cache, "a"));
        assertEquals("Ann", cache.get("a", null));
        waitFor(() -> assertEquals("Ann", disk.get("a")));

        // "b" exists only on disk and "c" only on the server, so these two loads reach the second
        // and third layers.
        assertEquals("Bob", load(cache, "b"));
        assertEquals("Carol", load(cache, "c"));
        assertEquals("/name/c", server.takeRequest().getPath());
        // get answers synchronously right after the network load, which shows the fetched value
        // was kept in memory.
        assertEquals("Carol", cache.get("c", "none"));
        waitFor(() -> assertEquals("Carol", disk.get("c")));

        // remove evicts from memory immediately and deletes from disk in the background.
        cache.remove("a");
        assertEquals("none", cache.get("a", "none"));
        waitFor(() -> assertFalse(disk.containsKey("a")));

        cache.clear();
        assertNull(cache.get("c", null));
        waitFor(() -> assertEquals(0, disk.size()));
        server.shutdown();
    }
}
