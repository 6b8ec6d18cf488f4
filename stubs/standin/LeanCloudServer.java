/*
 * Answers without checking the app id or key headers that LeanCloud's REST API requires, and
 * serves only the Ringtones class, the one CQL update form and files from its own resources; any
 * other path gets a 404.
 */
package standin;

// Stand-in for the LeanCloud server (no LeanCloud app here): a small HTTP server on a loopback
// port (the build reserves a free one) holding the "Ringtones" rows of ringtones.json and their audio files (audio/).
// It answers what the storage-core client sends: class queries (where with $lt on createdAt,
// order, limit), the cloud query "update Ringtones set hot='N' where objectId='ID'", and file
// downloads (/files/<name>).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeanCloudServer {

    private static final Pattern UPDATE_HOT =
            Pattern.compile("update Ringtones set hot='(\\d+)' where objectId='([^']+)'");

    private final HttpServer server;
    private final List<JSONObject> rows = new ArrayList<>();

    public LeanCloudServer(int port) throws IOException, JSONException {
        JSONArray all = new JSONObject(new String(read("ringtones.json"), StandardCharsets.UTF_8)).getJSONArray("Ringtones");
        for (int i = 0; i < all.length(); i++) {
            rows.add(all.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address to give the client, e.g. "http://127.0.0.1:40123/".
     */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized String hot(String objectId) {
        for (JSONObject row : rows) {
            if (row.optString("objectId").equals(objectId)) {
                return row.optString("hot");
            }
        }
        return null;
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = LeanCloudServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        try {
            if (path.startsWith("/files/")) {
                byte[] audio = read("audio/" + path.substring("/files/".length()));
                reply(exchange, audio == null ? 404 : 200, "audio/mpeg", audio == null ? new byte[0] : audio);
            } else if (path.equals("/1.1/classes/Ringtones")) {
                reply(exchange, 200, new JSONObject().put("results", find(query)));
            } else if (path.equals("/1.1/cloudQuery")) {
                Matcher update = UPDATE_HOT.matcher(String.valueOf(query.get("cql")));
                if (update.matches() && setHot(update.group(2), update.group(1))) {
                    reply(exchange, 200, new JSONObject().put("results", new JSONArray()).put("className", "Ringtones"));
                } else {
                    reply(exchange, 400, new JSONObject().put("code", 300).put("error", "Unsupported CQL: " + query.get("cql")));
                }
            } else {
                reply(exchange, 404, new JSONObject().put("code", 101).put("error", "Not found: " + path));
            }
        } catch (JSONException e) {
            reply(exchange, 400, "application/json", ("{\"code\":107,\"error\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized boolean setHot(String objectId, String hot) throws JSONException {
        for (JSONObject row : rows) {
            if (row.optString("objectId").equals(objectId)) {
                row.put("hot", hot);
                return true;
            }
        }
        return false;
    }

    /**
     * Rows newest first (or oldest first with order=createdAt), those before the $lt cursor of
     * the where clause only, at most limit of them, with their files as File objects.
     */
    private synchronized JSONArray find(Map<String, String> query) throws JSONException {
        String before = null;
        // Only a createdAt $lt condition of where is applied; LeanCloud would apply every other
        // condition in it too, which this stub ignores.
        if (query.containsKey("where")) {
            JSONObject lt = new JSONObject(query.get("where")).optJSONObject("createdAt");
            before = lt == null ? null : lt.getJSONObject("$lt").getString("iso");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            if (before == null || row.getString("createdAt").compareTo(before) < 0) {
                found.add(row);
            }
        }
        // Sorting is always by createdAt: order=createdAt is oldest first, and anything else,
        // including a missing order or another field's name, is newest first, whereas LeanCloud
        // sorts by the field named.
        boolean ascending = "createdAt".equals(query.get("order"));
        found.sort((a, b) -> ascending ? a.optString("createdAt").compareTo(b.optString("createdAt"))
                : b.optString("createdAt").compareTo(a.optString("createdAt")));
        // The default of 100 matches LeanCloud, but unlike LeanCloud no upper bound is applied
        // here.
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
        JSONArray results = new JSONArray();
        for (JSONObject row : found.subList(0, Math.min(limit, found.size()))) {
            JSONObject result = new JSONObject(row.toString());
            JSONObject file = row.getJSONObject("file");
            result.put("file", new JSONObject().put("__type", "File").put("objectId", "file-" + row.getString("objectId"))
                    .put("name", file.getString("name")).put("url", url() + "files/" + file.getString("audio")));
            results.put(result);
        }
        return results;
    }

    private static void reply(HttpExchange exchange, int code, JSONObject body) throws IOException {
        reply(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
