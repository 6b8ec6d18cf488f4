/*
 * Collects request parameters in three insertion-ordered maps (plain values, single stream parts,
 * and lists of file parts) and turns them into a GET query string or a POST body. toRequestBody
 * picks the body: any stream or file gives a multipart form. Otherwise the content type chooses
 * between JSON, base64-encoded JSON sent as text/html, and a url-encoded form. Lookups, removal
 * and clearing act on all three maps, and one key can appear in more than one of them.
 */
package com.welnozo.openim.android.foundation.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import com.welnozo.openim.android.foundation.util.FileUtils;

@SuppressWarnings("WeakerAccess")
public class RequestParams implements Cloneable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentTypeDef {
    }


    public static final String CHARSET = "utf-8";

    public static final String OCTET_STREAM_TYPE = "application/octet-stream";

    public static final String JSON_TYPE = "application/json";

    public static final String FORM_TYPE = "application/x-www-form-urlencoded";

    public static final String HTML_TYPE ="text/html";

    /**
     * Defaults to JSON. Only the JSON and HTML constants change the body; any other value,
     * FORM_TYPE included, yields a form body, and files override the choice entirely.
     */
    private String contentType = JSON_TYPE;

    /**
     * Plain parameters, kept in insertion order by the query string, the form and the multipart
     * parts. Numbers, booleans and strings are sent; collections and arrays are sent only in form
     * bodies.
     */
    private LinkedHashMap<String, Object> values;



    private LinkedHashMap<String, StreamPart> files;

    private LinkedHashMap<String, List<FilePart>> fileLists;

    public RequestParams() {
        this.values = new LinkedHashMap<>();
        this.files = new LinkedHashMap<>();
        this.fileLists = new LinkedHashMap<>();
    }


    public boolean containsKey(String key) {
        return values.containsKey(key) || files.containsKey(key) || fileLists.containsKey(key);
    }


    /**
     * Removes a value from the request parameters at the given key.
     *
     * @param key the key name for the parameter to remove.
     */
    public void remove(String key) {
        values.remove(key);
        files.remove(key);
        fileLists.remove(key);
    }

    public void clear() {
        values.clear();
        fileLists.clear();
        files.clear();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @SuppressWarnings("unused")
    public boolean isEmpty() {
        return values.isEmpty() && fileLists.isEmpty() && files.isEmpty();
    }

    /*是否包含文件*/
    public boolean hasFiles() {
        // MSHttpRequest sends a POST whenever this is true, even if GET was set.
        return !files.isEmpty() || !fileLists.isEmpty();
    }

    /*构造body*/
    public RequestBody toRequestBody() {
        // Example: values {a:1} with the default type give {"a":1} as application/json;
        // charset=utf-8. The same values after setContentType(FORM_TYPE) give a=1, and adding any
        // file makes a multipart form.
        if (files.isEmpty() && fileLists.isEmpty()) {
            if (TextUtils.equals(contentType, JSON_TYPE)) {
                return buildJsonBody();
            } else if (TextUtils.equals(contentType, HTML_TYPE)) {
                return buildHtmlBody();
            }
            return buildFormBody();
        }
        return buildMultipartBody();
    }

    public Map<String, Object> getParams() {
        return values;
    }

    /*获取body json值*/
    public JSONObject toJson() {
        // Built fresh from values on each call, so later puts show up in the next body.
        return new JSONObject(values);
    }

    /*构造form表单*/
    private RequestBody buildFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        // Entries of other types are dropped. A collection or array repeats the key once per
        // scalar item, so {ids:[1,2]} gives ids=1&ids=2.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                builder.add(entry.getKey(), value.toString());
            } else if (value instanceof Collection<?>) {
                Collection<?> list = (Collection<?>) value;
                for (Object item : list) {
                    if (item instanceof Number || item instanceof Boolean || item instanceof String) {
                        builder.add(entry.getKey(), item.toString());
                    }
                }
            } else if (value instanceof Object[]) {
                Object[] objects = (Object[]) value;
                for (Object object : objects) {
                    if (object instanceof Number || object instanceof Boolean || object instanceof String) {
                        builder.add(entry.getKey(), object.toString());
                    }
                }
            }
        }
        return builder.build();
    }

    private RequestBody buildJsonBody() {
        MediaType mediaType = MediaType.parse(String.format("%s; charset=%s", JSON_TYPE, CHARSET));
        return RequestBody.create(mediaType, toJson().toString());
    }

    /**
     * 生成html body，用于传输base64字串
     */
    private RequestBody buildHtmlBody() {
        MediaType mediaType = MediaType.parse(String.format("%s; charset=%s", HTML_TYPE, CHARSET));
        JSONObject jsonObject = toJson();
        try {
            // NO_WRAP and NO_PADDING leave out line breaks and trailing '=' characters.
            return RequestBody.create(mediaType, Base64.encode(jsonObject.toString().getBytes("UTF-8"), Base64.NO_WRAP | Base64.NO_PADDING));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only if the UTF-8 encoding fails. The JSON is then encoded with the platform
            // default charset.
            return RequestBody.create(mediaType, Base64.encode(jsonObject.toString().getBytes(), Base64.NO_WRAP|Base64.NO_PADDING));
        }

    }

    /**
     * 构造 multipart form
     */
    private RequestBody buildMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Only scalar values become text parts here; collections and arrays are left out of
        // multipart bodies.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                builder.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        for (Map.Entry<String, StreamPart> entry : files.entrySet()) {
            // Stream parts carry the key as name and the stored fileName as filename, which is the
            // text "null" when none was given. They also carry a binary transfer-encoding header.
            Headers headers = Headers.of("Content-Disposition", String.format("form-data;name=\"%s\";filename=\"%s\"", entry.getKey(), entry.getValue().fileName),
                    "Content-Transfer-Encoding", "binary"
            );
            builder.addPart(headers, createStreamBody(entry.getValue().contentType, entry.getValue().stream));
        }
        for (Map.Entry<String, List<FilePart>> entry : fileLists.entrySet()) {
            // Every file in a list becomes its own part under the same form name, with the file's
            // own name as filename.
            for (FilePart part : entry.getValue()) {
                Headers headers = Headers.of("Content-Disposition", String.format("form-data;name=\"%s\";filename=\"%s\"", entry.getKey(), part.file.getName()));
                builder.addPart(headers, RequestBody.create(MediaType.parse(part.contentType), part.file));
            }
        }
        return builder.build();
    }

    /**
     * 将json文件加入到 请求参数
     */
    public void putJson(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }
        // Keys whose opt result is null are skipped; all other values go into values unchanged.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.opt(key);
            if (value == null) {
                continue;
            }
            put(key, value);
        }
    }

    public void putAll(RequestParams params) {
        if (params == null) {
            return;
        }
        // The other object's entries overwrite those with the same key. The stored objects, file
        // lists included, are shared, not copied.
        values.putAll(params.values);
        files.putAll(params.files);
        fileLists.putAll(params.fileLists);
    }


    public void putAll(Map<String, Object> map) {
        if (map != null) {
            values.putAll(map);
        }
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }


    public void put(String key, InputStream stream) {
        put(key, stream, null);
    }

    public void put(String key, InputStream stream, String fileName) {
        put(key, stream, fileName, null);
    }

    @SuppressWarnings("SameParameterValue")
    public void put(String key, InputStream stream, String fileName, String type) {
        // An empty key or a null stream is ignored without error. A new stream under an existing
        // key replaces the old one.
        if (TextUtils.isEmpty(key) || stream == null) {
            return;
        }
        StreamPart part = new StreamPart(stream, fileName, type);
        files.put(key, part);
    }

    public void putFile(String key, File file) {
        putFile(key, file, null);
    }

    public void putFile(String key, File file, String type) {
        // Ignored when the file is null or missing or the key is empty. Otherwise it replaces any
        // list under the key with a one-file list.
        if (file == null || !file.exists() || TextUtils.isEmpty(key)) {
            return;
        }
        List<FilePart> filePartList = new ArrayList<>();
        filePartList.add(new FilePart(file, type));
        fileLists.put(key, filePartList);
    }

    public void putFiles(String key, File[] files) {
        // Unlike putFile, nothing is checked here. The array must not be null, and each file is
        // taken whether or not it exists, with its type guessed from the extension.
        List<FilePart> filePartList = new ArrayList<>();
        for (File file : files) {
            filePartList.add(new FilePart(file, null));
        }
        fileLists.put(key, filePartList);
    }

    public void reset() {


    }

    /**
     * Returns only the part to append: "?" or "&" depending on whether the url already has a
     * query, then key=value pairs joined by "&". For url "a" and {x:1, y:"b"} the builder holds
     * "?x=1&y=b&" and the last character is removed.
     */
    public String toQueryString(@NonNull String url) {
        StringBuilder builder = new StringBuilder();
        if (!values.isEmpty()) {
            if (!url.contains("?")) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(value);
                    builder.append("&");
                }
            }
            // This also drops the lone "?" or "&" when no value is a number, boolean or string,
            // which leaves an empty string.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static class FilePart {

        public final File file;

        public final String contentType;

        public FilePart(File file, String contentType) {
            this.file = file;
            // With no type given, the extension picks it, case ignored: jpg, jpge and jpeg give
            // image/jpeg, png and gif give their image types, and anything else gives
            // application/octet-stream.
            if (TextUtils.isEmpty(contentType)) {
                String ext = FileUtils.getExtension(file.getName());
                if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpge") || ext.equalsIgnoreCase("jpeg")) {
                    contentType = "image/jpeg";
                } else if (ext.equalsIgnoreCase("png")) {
                    contentType = "image/png";
                } else if (ext.equalsIgnoreCase("gif")) {
                    contentType = "image/gif";
                } else {
                    contentType = OCTET_STREAM_TYPE;
                }
            }
            this.contentType = contentType;
        }
    }

    public static class StreamPart {

        public final InputStream stream;

        public final String fileName;

        public final String contentType;

        public StreamPart(InputStream stream, String fileName, String contentType) {
            this.stream = stream;
            this.fileName = fileName;
            // An empty or null type falls back to application/octet-stream; fileName may stay
            // null.
            if (TextUtils.isEmpty(contentType)) {
                contentType = OCTET_STREAM_TYPE;
            }
            this.contentType = contentType;
        }
    }

    /**
     * The body reads the whole stream when OkHttp writes the request and closes it afterwards.
     */
    private RequestBody createStreamBody(@NonNull String contentType, @NonNull InputStream stream) {
        return new StreamRequestBody(this, contentType, stream);
    }
}
