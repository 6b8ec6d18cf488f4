/*
 * Adds UI around the MSHttpRequest lifecycle hooks: before each start a fresh response handler is
 * built from parserClass, on start an optional progress dialog is shown over the current activity,
 * on error a toast may appear, and cancel or finish dismiss the dialog. Requests default to POST
 * and are put together through Builder subclasses, whose create() supplies the one instance that
 * every setter writes into. The dialog is the only state the hooks share: onStart sets it, and
 * whichever of onCancel or onFinish runs first dismisses and clears it.
 */
package com.welnozo.openim.android.foundation.net;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.welnozo.openim.android.foundation.R;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.net.parser.DefaultResponseHandler;
import com.welnozo.openim.android.foundation.util.ResourceUtils;
import com.welnozo.openim.android.foundation.util.SystemUtils;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;
import com.welnozo.openim.android.foundation.widget.ToastHelper;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.CacheControl;

import org.json.JSONObject;

/**
 * Adds the loading dialog, the error toast and per-start parser creation on top of MSHttpRequest.
 */
public class HttpRequest extends MSHttpRequest {
    /**
     * Non-null only while a dialog created in onStart is showing.
     */
    public ProgressDialogFragment       loadingDialog;
    /**
     * Instantiated by reflection on every start, so it must have a public no-argument constructor.
     */
    private Class<? extends ResponseHandler> parserClass = DefaultResponseHandler.class;
    private boolean                     showLoading = true;
    private boolean                     showErrorOnFailure = true;
    /**
     * Off by default: no dialog appears unless setShowDialog(true) is called.
     */
    private boolean                     showDialog = false;
    private boolean                     cacheEnabled = true;
    /**
     * Passed to the dialog; it decides whether the user can dismiss the dialog and, through
     * HttpCancelListener, cancel the request.
     */
    private boolean cancelable = true;
    /**
     * Null makes the dialog fall back to the R.string.loading text.
     */
    private String loadingMessage = null;

    protected HttpRequest() {
        // POST unless Builder.method() sets another method.
        setMethod(METHOD_POST);
    }
    
    /**
     * 指定解析类，默认：{@linkplain DefaultResponseHandler}
     */
    public void setParserClass(Class<? extends ResponseHandler> parserClass) {
        this.parserClass = parserClass;
    }

    /**
     * 指定是否在失败时自动显示 toast，默认：true
     */
    public void setShowErrorOnFailure(boolean showErrorOnFailure) {
        this.showErrorOnFailure = showErrorOnFailure;
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    @Override
    protected void onCancel() {
        // Dismissed before super.onCancel; setting the field to null keeps a later onFinish from
        // dismissing it a second time.
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
            loadingDialog = null;
        }
        super.onCancel();
    }

    @Override
    protected boolean canStart() {
        RequestParams params = getParams();
        if (showLoading) {
            params.reset();
        }

        try {
            // A new handler instance is made on each start, so none is shared between runs; if the
            // class cannot be instantiated, the trace is printed and false is returned.
            setResponseHandler(parserClass.getConstructor().newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected void onFinish() {
        // The base class finishes first, and the dialog is dismissed only after that.
        super.onFinish();

        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
            loadingDialog = null;
        }
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    @MainThread
    protected void onStart() {
        // With no current activity no dialog is shown, even when showDialog is true, and the base
        // onStart still runs.
        Activity context = ActivityRouter.getInstance().getCurrentActivity();
        if (showDialog && context != null) {
            loadingDialog = new ProgressDialogFragment();
            if (loadingMessage == null) {
                loadingDialog.setMessage((CharSequence) context.getString(R.string.loading));
            } else {
                loadingDialog.setMessage((CharSequence) loadingMessage);
            }

            loadingDialog.setCancelable(cancelable);
            // Cancelling the dialog is routed back to this request through HttpCancelListener.
            loadingDialog.setOnCancelListener(new HttpCancelListener(this));
            loadingDialog.showWithoutTag();
        }
        super.onStart();
    }

    /**
     * 显示错误
     */
    private static void showError(@NonNull MSHttpRequest request) {
        // Chooses the toast text: with no network a fixed string is shown in place of any server
        // error; otherwise the exception message from the result is used, and nothing is shown
        // when there is no result or no exception.
        String message;
        if (!SystemUtils.isNetworkAvailable()) {
            message = ResourceUtils.getString(R.string.http_not_network);
        } else {
            ResponseHandler.ResponseData result = request.getResult();
            if (result == null) {
                return;
            }

            MSHttpException exception = result.exception;
            if (exception == null) {
                return;
            }

            message = exception.getMessage();
        }
        ToastHelper.show(message);
    }


    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public HttpRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    @Override
    protected boolean onError(MSHttpException exception, @Nullable Object extra) {
        // The toast is shown after the base class has handled the error, and this method returns
        // false in every case.
        super.onError(exception, extra);
        if (showErrorOnFailure) {
            showError(this);
        }

        return false;
    }

    public HttpRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Holds a single request made by create() in its constructor; every setter writes into it and
     * build() returns that same object, so one builder yields one request. create() runs inside
     * the superclass constructor, before any field initializers of a subclass, so it must not
     * depend on subclass fields.
     */
    public static abstract class Builder<T extends HttpRequest> {

        protected T request;

        public Builder() {
            this.request = create();
        }

        /**
         * The setters return the raw Builder type, so once calls are chained, build() is typed as
         * HttpRequest rather than T.
         */
        public Builder context(Context context) {
            this.request.setContext(context);
            return this;
        }

        public Builder method(int method) {
            this.request.setMethod(method);
            return this;
        }


        public Builder loadingMessage(String message) {
            this.request.setLoadingMessage(message);
            return this;
        }

        public Builder showErrorOnFailure(boolean show) {
            this.request.setShowErrorOnFailure(show);
            return this;
        }

        public Builder url(String url) {
            this.request.setUrl(url);
            return this;
        }

        public Builder parserClass(Class<? extends ResponseHandler> parserClass) {
            request.setParserClass(parserClass);
            return this;
        }

        public Builder contentType(String contentType) {
            this.request.getParams().setContentType(contentType);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.request.setCancelable(cancelable);
            return this;
        }

        public Builder name(String name) {
            this.request.setName(name);
            return this;
        }

        public Builder showDialog(boolean showDialog) {
            this.request.setShowDialog(showDialog);
            return this;
        }

        public Builder showLoading(boolean showLoading) {
            this.request.setShowLoading(showLoading);
            return this;
        }

        public Builder header(String name, String value) {
            this.request.setHeader(name, value);
            return this;
        }

        public Builder tag(Object tag) {
            this.request.setTag(tag);
            return this;
        }

        public Builder cacheEnabled(boolean enabled) {
            this.request.setCacheEnabled(enabled);
            return this;
        }

        public Builder addHeader(String name, String value) {
            this.request.addHeader(name, value);
            return this;
        }

        public Builder put(String key, InputStream stream, String name) {
            this.request.getParams().put(key, stream, name);
            return this;
        }

        public Builder putFile(String key, File file) {
            this.request.getParams().putFile(key, file);
            return this;
        }

        public Builder putFiles(String key, File[] files) {
            this.request.getParams().putFiles(key, files);
            return this;
        }

        public Builder putJson(JSONObject jsonObject) {
            this.request.getParams().putJson(jsonObject);
            return this;
        }

        public Builder put(String key, Object value) {
            this.request.getParams().put(key, value);
            return this;
        }

        public Builder putAll(Map<String, Object> map) {
            this.request.getParams().putAll(map);
            return this;
        }

        public Builder putAll(RequestParams params) {
            this.request.getParams().putAll(params);
            return this;
        }

        public Builder accept(String type) {
            return header("Accept", type);
        }

        public Builder listener(RequestListener listener) {
            this.request.setListener(listener);
            return this;
        }

        /**
         * The resource is turned into a string now, when the builder is configured, not when the
         * dialog is shown.
         */
        public Builder loadingMessage(@StringRes int resId) {
            loadingMessage(ResourceUtils.getString(resId));
            return this;
        }

        public Builder cacheControl(CacheControl cacheControl) {
            this.request.setCacheControl(cacheControl);
            return this;
        }

        public Builder client(HttpClient client) {
            request.setClient(client);
            return this;
        }

        public T build() {
            return this.request;
        }

        protected abstract T create();
    }

    /**
     * Builder for a plain HttpRequest, adding no behaviour of its own.
     */
    public static class SimpleBuilder extends Builder<HttpRequest> {

        @Override
        protected HttpRequest create() {
            return new HttpRequest();
        }
    }

}
