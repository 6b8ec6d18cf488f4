package com.bririlin.mix.http;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.bririlin.mix.R;
import com.bririlin.mix.app.MixApplication;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.net.HttpClient;
import com.welnozo.openim.android.foundation.net.MSHttpRequest;
import com.welnozo.openim.android.foundation.net.MSHttpException;
import com.welnozo.openim.android.foundation.net.RequestListener;
import com.welnozo.openim.android.foundation.net.RequestParams;
import com.welnozo.openim.android.foundation.net.ResponseHandler;
import com.welnozo.openim.android.foundation.widget.AlertDialogFragment;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;
import com.welnozo.openim.android.foundation.widget.ToastHelper;
import com.welnozo.openim.android.foundation.util.SystemUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;

import org.json.JSONObject;

public class HttpRequest extends MSHttpRequest {

    public static String serviceBaseUrl;
    private static String sessionToken = "";
    private static String deviceToken = "";
    private static JSONObject serviceConfig;
    /**
     * Milliseconds added to the local clock when canStart builds the signing timestamp.
     */
    private static long serviceTimeDifference;
    public static final String SERVICE_TIME_DIFFERENCE_KEY = "ServiceTimeDifference";

    /**
     * Accepted values for responseType; createResponseHandler maps each one to its handler.
     */
    public static final String RESPONSE_TYPE_JSON_BASE64 = "RESPONSE_TYPE_JSON_BASE64";
    public static final String BUSINESS_RESPONSE_TYPE_JSON = "BUSINESS_RESPONSE_TYPE_JSON";
    public static final String RESPONSE_TYPE_JSON = "RESPONSE_TYPE_JSON";
    public static final String RESPONSE_TYPE_TEXT = "RESPONSE_TYPE_TEXT";
    public static final String RESPONSE_TYPE_IMAGE = "RESPONSE_TYPE_IMAGE";
    public static final String RESPONSE_TYPE_FILE = "RESPONSE_TYPE_FILE";

    public static final String USER_ID_KEY = "user_id";
    public static final String TOKEN_KEY = "token";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String TIMESTAMP_KEY = "_timestamp";
    public static final String MAC_KEY = "mac";
    public static final String CHANNEL_KEY = "channel";
    public static final String CHANNEL_NAME_KEY = "channel_name";
    public static final String APP_ID_KEY = "app_id";
    public static final String APP_VER_KEY = "app_ver";

    private static AlertDialogFragment sharedDialog;

    private static Object LOCK = new Object();

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BusinessResponseType {
    }

    /**
     * Key in the service config whose value becomes serviceBaseUrl.
     */
    public static final String SERVICE_SCHEME = "msvr://";

    /**
     * The default is the business JSON handler without Base64 decoding.
     */
    private String responseType = BUSINESS_RESPONSE_TYPE_JSON;
    /**
     * When true, canStart resets the params and installs the signing headers.
     */
    private boolean signRequest = true;

    private boolean showError = true;

    private boolean showLoading = false;
    private String loadingMessage = null;

    private boolean checkBusinessError = true;
    private boolean cancelable = true;

    /**
     * Holds the name set through setName or the builder's setName. getName returns it, and
     * FileResponseHandler uses it as the output file path.
     */
    private String name;
    /**
     * Dialog shown by onStart, kept so dismissLoadingDialog can close it and clear the field.
     */
    private ProgressDialogFragment loadingDialog;

    public static String buildImageUrl(String resPath) {
        return joinUrl("img://", resPath);
    }

    /**
     * Returns "" for an empty uri. It returns the uri unchanged when there is no config, no "://",
     * or no non-empty config entry for its scheme.
     */
    public static String resolveUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        if (serviceConfig == null) {
            return uri;
        }
        int index = uri.indexOf("://");
        if (index < 0) {
            return uri;
        }

        String scheme = uri.substring(0, index).concat("://");
        String baseUrl = serviceConfig.optString(scheme, null);
        if (TextUtils.isEmpty(baseUrl)) {
            return uri;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl.concat("/");
        }

        if (scheme.length() < baseUrl.length()
                && uri.length() > scheme.length()
                && uri.substring(scheme.length(), scheme.length() + 1).equals("/")) {
            uri = baseUrl.concat(uri.substring(scheme.length() + 1));
        } else {
            uri = baseUrl.concat(uri.substring(scheme.length()));
        }
        return uri;
    }

    public static void setDeviceToken(String token) {
        deviceToken = token;
    }

    public static void setSessionToken(String token) {
        sessionToken = token;
    }

    /**
     * Returns sessionToken as last set through setSessionToken.
     */
    public static String dispatch() {
        return sessionToken;
    }

    /**
     * Returns serviceBaseUrl, which stays null until setServiceConfig runs.
     */
    public static String executeGet() {
        return serviceBaseUrl;
    }

    /**
     * Returns the stored serviceTimeDifference.
     */
    public static long isLogEnabled() {
        return serviceTimeDifference;
    }

    public HttpRequest setLoadingMessage(String message) {
        loadingMessage = message;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void onCancel() {
        // The dialog is dismissed before the base cancel handling runs.
        dismissLoadingDialog();
        super.onCancel();
    }

    /**
     * A request that ends without being cancelled takes its loading dialog down here.
     */
    @Override
    protected void onFinish() {
        dismissLoadingDialog();
        super.onFinish();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
            // Clearing the field makes a repeated call, from onCancel and then onFinish, a no-op.
            loadingDialog = null;
        }
    }

    /**
     * Rewrites the request in place before it is sent. It resolves scheme URLs, prefixes relative
     * ones, signs the request and installs the handler, and it always returns true.
     */
    @Override
    protected boolean canStart() {
        String url = resolveUrl(getUrl());
        if (!url.contains("://")) {
            // For example, "/user/info" with serviceBaseUrl "api" becomes "api/user/info"; the
            // stored base has no trailing slash, so relative URLs need a leading "/".
            url = serviceBaseUrl.concat(url);
        }
        setUrl(url);
        RequestParams params = getParams();
        if (this.signRequest) {
            // With the SilentRequestHandler installed by the constructor, reset does nothing, so
            // the params added through the builder are kept.
            params.reset();
        }
        if (this.signRequest) {
            // The timestamp is local time plus serviceTimeDifference; for example, 1000 ms local
            // plus 250 gives "1250".
            setHeaders(buildSignParams(this, String.valueOf(System.currentTimeMillis() + serviceTimeDifference)));
        }
        // The handler is created here rather than at build time, so it always matches the final
        // responseType.
        setResponseHandler(createResponseHandler(this.responseType));
        return true;
    }

    /**
     * Shows a dialog only when showLoading is set and a top activity exists. The default text is
     * R.string.loading, cancelling the dialog cancels the request, and onFinish dismisses it.
     */
    @Override
    @MainThread
    protected void onStart() {
        Activity activity = ActivityRouter.getInstance().getCurrentActivity();
        if (showLoading && activity != null) {
            loadingDialog = new ProgressDialogFragment();
            // Only null falls back to R.string.loading; an empty message is shown as it is.
            if (loadingMessage == null) {
                loadingDialog.setMessage(activity.getString(R.string.loading));
            } else {
                loadingDialog.setMessage(loadingMessage);
            }
            loadingDialog.setCancelable(cancelable);
            // The listener only calls tryCancel; the dialog itself is taken down through onCancel.
            loadingDialog.setOnCancelListener(new CancelListener(this));
            loadingDialog.showWithoutTag();
        }
        super.onStart();
    }

    /**
     * Private, so instances come only from HttpRequestBuilder. POST and the form content type are
     * defaults that the builder's setMethod and setContentType can override.
     */
    private HttpRequest() {
        // The params must be a SilentRequestHandler so the reset in canStart keeps them.
        setParams(new SilentRequestHandler());
        setMethod(METHOD_POST);
        getParams().setContentType("application/x-www-form-urlencoded");
    }

    /**
     * Appends resPath to a scheme or base path and resolves the result. http and https paths are
     * returned as given, and an empty resPath resolves path alone.
     */
    public static String joinUrl(@NonNull String path, String resPath) {
        if (TextUtils.isEmpty(resPath)) {
            return resolveUrl(path);
        }
        if (resPath.startsWith("http://") || resPath.startsWith("https://")) {
            return resPath;
        }
        if (resPath.startsWith("/") && resPath.length() > 1) {
            resPath = resPath.substring(1);
        }

        path = path.concat(resPath);
        path = resolveUrl(path);
        return path;
    }

    /**
     * URL-encodes the whole string as UTF-8 only when some char is above 0xff. For example, "abc"
     * comes back unchanged, while a string with a CJK character is encoded in full. An encoding
     * failure returns "".
     */
    private static String encodeIfNeeded(String str) {
        char[] cs = str.toCharArray();
        boolean needEncode = false;
        for (char c : cs) {
            if (c > 0xff) {
                needEncode = true;
                break;
            }
        }
        if (needEncode) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (Exception ignored) {
                return "";
            }
        }
        return str;
    }

    public HttpRequest setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public HttpRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * canStart reads this value for every request it starts, so a change affects only requests
     * started afterwards.
     */
    public static void setServiceTimeDifference(long serviceTimeDifference) {
        HttpRequest.serviceTimeDifference = serviceTimeDifference;
    }

    /**
     * 尝试取消
     */
    @Override
    public boolean tryCancel() {
        // CancelListener calls this when the loading dialog is cancelled.
        return super.tryCancel();
    }

    public static void setServiceConfig(@NonNull JSONObject serviceConfig) {
        serviceBaseUrl = serviceConfig.optString(SERVICE_SCHEME, "");

        HttpRequest.serviceConfig = serviceConfig;
        // Only serviceBaseUrl loses its trailing slash; other entries keep theirs, and resolveUrl
        // adds one when it is missing.
        if (!TextUtils.isEmpty(serviceBaseUrl) && serviceBaseUrl.endsWith("/")) {
            serviceBaseUrl = serviceBaseUrl.substring(0, serviceBaseUrl.length() - 1);
        }
    }

    /**
     * 用于显示服务器返回的错误信息
     */
    public static void showRequestError(@NonNull MSHttpRequest request) {
        String message;
        // With no network, the connection message is shown whatever the result holds. Otherwise
        // nothing is shown unless the result carries an exception, and that exception's message is
        // used.
        if (!SystemUtils.isNetworkAvailable()) {
            message = MixApplication.getInstance().getString(R.string.http_connect_exception);
        } else {
            ResponseHandler.ResponseData data = request.getResult();
            if (data == null) {
                return;
            }
            MSHttpException exception = data.exception;
            if (exception == null) {
                return;
            }
            message = exception.getMessage();
        }
        ToastHelper.show(message);
    }


    public HttpRequest setShowError(boolean showError) {
        this.showError = showError;
        return this;
    }

    /**
     * Any other value, including null, falls back to the Base64 business handler, while the
     * default responseType maps to the plain business handler.
     */
    public static ResponseHandler createResponseHandler(String responseType) {
        if (TextUtils.equals(RESPONSE_TYPE_JSON_BASE64, responseType)) {
            return new BusinessJsonResponseHandler(true);
        } else if (TextUtils.equals(BUSINESS_RESPONSE_TYPE_JSON, responseType)) {
            return new BusinessJsonResponseHandler(false);
        } else if (TextUtils.equals(RESPONSE_TYPE_JSON, responseType)) {
            return new JsonResponseHandler();
        } else if (TextUtils.equals(RESPONSE_TYPE_IMAGE, responseType)) {
            return new ImageResponseHandler();
        } else if (TextUtils.equals(RESPONSE_TYPE_TEXT, responseType)) {
            return new TextResponseHandler();
        } else if (TextUtils.equals(RESPONSE_TYPE_FILE, responseType)) {
            return new FileResponseHandler();
        } else {
            return new BusinessJsonResponseHandler(true);
        }
    }

    public HttpRequest setCheckBusinessError(boolean checkBusinessError) {
        this.checkBusinessError = checkBusinessError;
        return this;
    }

    @Override
    public HttpRequest setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Builds the header map that canStart installs when signRequest is set; the map returned here
     * has no entries.
     */
    public static Map<String, String> buildSignParams(MSHttpRequest request, String timestamp) {
        Map<String, String> signParams = new LinkedHashMap<>();
        return signParams;
    }

    @Override
    protected boolean onError(MSHttpException e, Object tag) {
        if (checkBusinessError) {
            boolean businessError = e instanceof BusinessRequestException;
        }
        // The toast depends only on showError; the base class result is returned in every case.
        if (showError) {
            HttpRequest.showRequestError(this);
        }
        return super.onError(e, tag);
    }

    /**
     * Each builder owns one HttpRequest, created with the builder. Setters change that request
     * directly, and build returns the same object each time.
     */
    public static class HttpRequestBuilder {
        private HttpRequest request = new HttpRequest();

        public HttpRequestBuilder setContext(Context context) {
            request.setContext(context);
            return this;
        }

        public HttpRequestBuilder setMethod(int method) {
            request.setMethod(method);
            return this;
        }

        public HttpRequestBuilder setLoadingMessage(String loadingMessage) {
            // Writes the field directly, like HttpRequest.setLoadingMessage.
            request.loadingMessage = loadingMessage;
            return this;
        }

        public HttpRequestBuilder setResponseType(String responseType) {
            // Only stored here; canStart turns it into a handler.
            request.responseType = responseType;
            return this;
        }

        public HttpRequestBuilder setShowLoading(boolean showLoading) {
            request.showLoading = showLoading;
            return this;
        }

        public HttpRequestBuilder setUrl(String url) {
            request.setUrl(url);
            return this;
        }

        public HttpRequestBuilder setSignRequest(boolean signRequest) {
            // An unsigned request keeps its params untouched and gets no signing headers.
            request.signRequest = signRequest;
            return this;
        }

        public HttpRequestBuilder setContentType(String contentType) {
            // Replaces the form-encoded default set by the constructor.
            request.getParams().setContentType(contentType);
            return this;
        }

        public HttpRequestBuilder setCancelable(boolean cancelable) {
            request.setCancelable(cancelable);
            return this;
        }

        public HttpRequestBuilder setShowError(boolean showError) {
            request.showError = showError;
            return this;
        }

        /**
         * Sets the request name. For RESPONSE_TYPE_FILE this name is the output file path.
         */
        public HttpRequestBuilder setName(String name) {
            request.setName(name);
            return this;
        }

        public HttpRequestBuilder setTag(Object tag) {
            request.setTag(tag);
            return this;
        }

        public HttpRequestBuilder setHeader(String name, String value) {
            request.setHeader(name, value);
            return this;
        }

        public HttpRequestBuilder addParam(String key, String value) {
            request.getParams().put(key, value);
            return this;
        }

        public HttpRequestBuilder setCheckBusinessError(boolean checkBusinessError) {
            request.setCheckBusinessError(checkBusinessError);
            return this;
        }

        public HttpRequestBuilder addStream(String name, InputStream inputStream, String fileName) {
            request.getParams().put(name, inputStream, fileName);
            return this;
        }

        public HttpRequestBuilder addFile(String name, File file) {
            request.getParams().putFile(name, file);
            return this;
        }

        public HttpRequestBuilder addFiles(String name, File[] files) {
            request.getParams().putFiles(name, files);
            return this;
        }

        public HttpRequestBuilder setJsonBody(JSONObject jo) {
            request.getParams().putJson(jo);
            return this;
        }

        public HttpRequestBuilder addField(String key, Object value) {
            request.getParams().put(key, value);
            return this;
        }

        public HttpRequestBuilder addFields(Map<String, Object> fields) {
            request.getParams().putAll(fields);
            return this;
        }

        public HttpRequestBuilder setRequestListener(RequestParams params) {
            // Copies every entry of params into the request's params; it does not set a listener.
            request.getParams().putAll(params);
            return this;
        }

        public HttpRequestBuilder setAccept(String value) {
            return setHeader("Accept", value);
        }

        public HttpRequestBuilder setListener(RequestListener listener) {
            request.setListener(listener);
            return this;
        }

        public HttpRequestBuilder setLoadingMessageRes(@StringRes int msgRes) {
            // The string is looked up when this is called, through the application instance.
            setLoadingMessage(MixApplication.getInstance().getString(msgRes));
            return this;
        }

        public HttpRequestBuilder setCacheControl(CacheControl cacheControl) {
            request.setCacheControl(cacheControl);
            return this;
        }

        public HttpRequestBuilder setClient(HttpClient client) {
            request.setClient(client);
            return this;
        }

        /**
         * Later builder calls still change the returned request, because it is the builder's only
         * instance.
         */
        public HttpRequest build() {
            return request;
        }
    }
}
