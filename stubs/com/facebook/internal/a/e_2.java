package com.facebook.internal.a;

// Stand-in for the Facebook SDK's instrument files: the report folder (instrument/ in the app's
// files), reading, writing and deleting report files there, and an upload that the stand-in
// accepts (no Facebook service here): the callback hears success.

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class e_2 {

    private e_2() {
    }

    /**
     * The report folder, made when missing; null before the SDK is initialised.
     */
    public static File a() {
        if (FacebookSdk.getApplicationContext() == null) {
            return null;
        }
        File dir = new File(FacebookSdk.getApplicationContext().getFilesDir(), "instrument");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /**
     * The report file's JSON; null when it cannot be read, and then the file is deleted if asked.
     */
    public static JSONObject a(String file, boolean deleteOnError) {
        File dir = a();
        if (dir == null) {
            return null;
        }
        File report = new File(dir, file);
        try {
            return new JSONObject(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            if (deleteOnError) {
                report.delete();
            }
            return null;
        }
    }

    public static void a(String file, String content) {
        File dir = a();
        if (dir == null || content == null) {
            return;
        }
        try {
            Files.write(new File(dir, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // A report that cannot be saved is dropped.
        }
    }

    public static void a(String file) {
        File dir = a();
        if (dir != null) {
            new File(dir, file).delete();
        }
    }

    public static void a(String edge, JSONArray reports, GraphRequest.Callback callback) {
        try {
            callback.a(new GraphResponse(null, new JSONObject().put("success", true)));
        } catch (JSONException e) {
            callback.a(new GraphResponse(e.getMessage(), null));
        }
    }
}
