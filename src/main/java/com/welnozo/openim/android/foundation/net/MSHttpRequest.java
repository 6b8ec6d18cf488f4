/*
 * Builds an OkHttp request from a url, method, headers and RequestParams, enqueues it with a
 * ResponseHandler as callback, and turns the handler's worker-thread results into main-thread
 * hooks. Callers chain the setters and then call start, which requires a ResponseHandler. Each
 * notify and deliver method posts a message to a main-looper Handler, and handleMessage runs the
 * matching on* hook, which forwards to the RequestListener when one is set. The finished and
 * cancelling flags are written from both threads and decide which finish and cancel messages go
 * out.
 */
package com.welnozo.openim.android.foundation.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.welnozo.openim.android.foundation.task.TaskExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MSHttpRequest implements Handler.Callback {
    private static final String TAG = "HttpRequest";

    /*标识键*/
    private Object tag = null;

    private String name; // 接口名称

    private String url;

    public static final int METHOD_GET  = 0;

    public static final int METHOD_POST = 1;

    /**
     * Stored method. dispatch sends POST instead whenever the params hold files, without changing
     * this field.
     */
    private int method = METHOD_GET;



    @IntDef({METHOD_GET, METHOD_POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MethodType {

    }

    private static final int MSG_START             = 0x00000;

    private static final int MSG_PROGRESS          = 0x00001;

    private static final int MSG_SUCCESS           = 0x00002;

    private static final int MSG_FAILURE           = 0x00003;

    private static final int MSG_CANCEL            = 0x00004;

    private static final int MSG_FINISH            = 0x00005;

    private static final int MSG_PROGRESS_INFO     = 0x00006; // 返回上传下载进度信息

    private Context          context;
    /**
     * Reused for every send. Headers and cache control persist across starts and retries, while
     * url and method are set again on each send.
     */
    public Request.Builder   requestBuilder;
    private RequestParams    params;
    private RequestListener  listener;
    private ResponseHandler  responseHandler;
    private HttpClient       client;

    /**
     * Bound to the main looper with this object as callback, so every on* hook runs on the main
     * thread whichever thread posted.
     */
    private Handler          handler;

    /**
     * Set by deliverSuccess on the OkHttp thread or by the failure branch of handleMessage.
     * notifyFinish posts MSG_FINISH only while it is true, and start clears it.
     */
    private boolean          finished;

    /**
     * True from a cancel call or a delivered outcome until the next dispatch clears it. While it
     * is true, cancel does nothing and tryCancel returns false.
     */
    private boolean          cancelling;

    /**
     * The latest call. Each dispatch replaces it, so cancelling after a retry targets the retried
     * call.
     */
    Call                     call;

    protected ResponseHandler.ResponseData result;


    protected MSHttpRequest() {
        this(HttpClient.getInstance());
    }

    /*根据不同请求方式分布，处理参数 得到最终的url */
    private void dispatch() {
        // A copy is taken so that a switch to POST for file uploads leaves the stored method, and
        // getMethod, unchanged.
        int method = this.method;
        // Cleared on every send, retries from handleMessage included, so the new call can be
        // cancelled again.
        cancelling = false;
        // 判断是否有文件
        if (params != null && params.hasFiles()) {
            method = METHOD_POST;
        }
        switch (method) {
            case METHOD_GET:
                executeGet();
                break;
            case METHOD_POST:
                executePost();
                break;
        }
    }


    /**
     * The Handler names the main looper explicitly, so the request can be built on any thread. The
     * no-cache and no-store directives keep OkHttp from answering from its cache or writing to it,
     * until setCacheControl replaces them.
     */
    protected MSHttpRequest(HttpClient client) {
        this.client = client;
        params = new RequestParams();
        requestBuilder = new Request.Builder();
        handler = new Handler(Looper.getMainLooper(), this);

        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        requestBuilder.cacheControl(cacheBuilder.build());
    }

    /**
     * 根据不同条件判断是否可启动
     */
    protected boolean canStart() {
        return true;
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {
        client.cancelAll();
    }

    public MSHttpRequest setMethod(@MethodType int method) {
        this.method = method;
        return this;
    }


    /**
     * 设置请求名称，方便识别不同请求
     */
    public MSHttpRequest setName(String name) {
        this.name = name;
        return this;
    }

    public MSHttpRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public MSHttpRequest setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public MSHttpRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public MSHttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public MSHttpRequest setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        return this;
    }

    /**
     * 设置请求头
     */
    public MSHttpRequest setHeader(String name, String value) {
        // Replaces any earlier values for this name on the shared builder; addHeader appends
        // instead.
        requestBuilder.header(name, value);
        return this;
    }

    public MSHttpRequest setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public MSHttpRequest setClient(HttpClient client) {
        this.client = client;
        return this;
    }

    /**
     * 发起请求
     */
    public void start() {
        // A subclass that answers false keeps the request from being sent.
        if (!canStart()) {
            return;
        }
        // Checked before anything is posted, so a missing handler throws before onStart is queued.
        if (responseHandler == null) {
            throw new NullPointerException("you must set a handler to handle response");
        }
        // The handler must know this request before the call is enqueued, because its callbacks
        // deliver results through it.
        responseHandler.setRequest(this);
        if (tag == null) {
            tag = String.format("%s on %s", url, System.currentTimeMillis());
        }
        requestBuilder.tag(tag);
        finished = false;
        // MSG_START is posted before dispatch enqueues the call, so onStart is queued ahead of
        // every result message.
        notifyStart();
        dispatch();
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Nothing is left to cancel once the request was cancelled or has its outcome. Otherwise
        // the call is cancelled off the main thread, and MSG_CANCEL makes onCancel run on it.
        if (cancelling) {
            return;
        }
        cancelling = true;
        if (call != null && !call.isCanceled()) {
            TaskExecutor.getInstance().executeOnPool(new CancelTask(this));
        }
        // Posted even when no call exists yet, so onCancel still runs if cancel comes before
        // start.
        handler.obtainMessage(MSG_CANCEL).sendToTarget();
    }

    /**
     * 取消请求
     *
     * @return 是否真的取消了请求
     */
    public boolean tryCancel() {
        // Returns false when nothing was sent yet, when the call is already cancelled, or when
        // cancel or an outcome came first. Unlike cancel, it leaves cancelling alone and posts no
        // MSG_CANCEL. onCancel follows only if the handler's onFailure sees the cancelled call and
        // calls cancel.
        if (call == null || call.isCanceled()) {
            return false;
        }
        if (cancelling) {
            return false;
        }
        Runnable runnable = new CancelTask(this);
        // 主线程调用时交给 TaskExecutor 执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().executeOnPool(runnable);
        } else {
            runnable.run();
        }
        return true;
    }

    private void executeGet() {
        String url = this.url;
        if (params != null) {
            // The query string is added to a copy, so a retry starts again from the stored url.
            // For example, "a?x=1" with {y:2} becomes "a?x=1&y=2".
            url = String.format("%s%s", url, params.toQueryString(url));
        }
        Request request = requestBuilder.url(url).get().build();

        call = client.getClient().newCall(request);
        call.enqueue(responseHandler);
        if (isLogEnabled()) {
            c.b.a.k.a("get请求 request " + url + " \nparams = " + (params == null ? null : params.toJson()) + "\nheaders = \n" + request.headers().toString());
        }
    }

    /**
     * Wraps the body in a ProgressRequestBody whose listener is a ProgressForwarder built on this
     * request. executePost uses it for every POST body.
     */
    public RequestBody wrapBody(RequestBody body) {
        ProgressRequestBody requestBody = new ProgressRequestBody(body);
        requestBody.setListener(new ProgressForwarder(this));
        return requestBody;
    }

    private void executePost() {
        RequestBody body = null;
        if (params != null) {
            body = params.toRequestBody();
        }
        RequestBody requestBody = wrapBody(body);
        Request request = requestBuilder.url(url).post(requestBody).build();

        call = client.getClient().newCall(request);
        call.enqueue(responseHandler);
        if (isLogEnabled()) {
            c.b.a.k.a("post请求 request " + url + " \nparams = " + (params == null ? null : params.toJson()) + "\nheaders = \n" + request.headers().toString());
        }
    }

    private boolean isLogEnabled() {
        return true;
    }

    /**
     * Does nothing until finished is true. For a failure, the handler's call arrives here while
     * finished is still false.
     */
    void notifyFinish() {
        if (!finished) {
            return;
        }
        handler.obtainMessage(MSG_FINISH).sendToTarget();
    }

    public void notifyStart() {
        handler.obtainMessage(MSG_START).sendToTarget();
    }

    public void notifyProgress(long currentProgress, long total) {
        handler.obtainMessage(MSG_PROGRESS, (int) currentProgress, (int) total).sendToTarget();
    }

    public void notifyProgressInfo(Progress progress) {
        handler.obtainMessage(MSG_PROGRESS_INFO, progress).sendToTarget();
    }

    /**
     * finished is set before posting, so the handler's next notifyFinish posts MSG_FINISH behind
     * MSG_SUCCESS and onFinish follows onSuccess. Setting cancelling makes a later cancel do
     * nothing.
     */
    public void deliverSuccess(ResponseHandler.ResponseData result) {
        finished = true;
        cancelling = true;
        handler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
    }

    /**
     * finished stays false here, so the handler's following notifyFinish posts nothing. Whether to
     * retry or finish is decided when handleMessage reaches MSG_FAILURE.
     */
    public void deliverFailure(ResponseHandler.ResponseData error) {
        cancelling = true;
        handler.obtainMessage(MSG_FAILURE, error).sendToTarget();
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_START:
                onStart();
                break;
            case MSG_PROGRESS:
                onProgress(message.arg1, message.arg2);
                break;
            case MSG_PROGRESS_INFO:
                Progress progress = (Progress) message.obj;
                onProgressDetail(progress.getCurrentBytes(), progress.getContentLength(), progress.getCurrentProgress(), progress.getNetworkSpeed());
                break;
            case MSG_SUCCESS:
                result = (ResponseHandler.ResponseData)message.obj;
                onSuccess(result.data, result.message);
                break;
            case MSG_FAILURE:
                result = (ResponseHandler.ResponseData)message.obj;
                // A true answer sends the request again through dispatch, with the same builder
                // and params and without a new onStart. A false answer ends the request.
                if (onError(result.exception, result.data)) {
                    dispatch();
                } else {
                    // Set on the main thread first so that notifyFinish posts MSG_FINISH, which
                    // runs onFinish on a later pass of the loop.
                    finished = true;
                    notifyFinish();
                }
                break;
            case MSG_CANCEL:
                onCancel();
                break;
            case MSG_FINISH:
                onFinish();
                break;
        }
        return true;
    }


    /*以下都是请求方法生命周期，有需要的回调可以在子类里面复写方法使用*/
    @MainThread
    protected void onStart() {
        // Each hook returns quietly when no listener is set. An override can skip the base version
        // or call it.
        if (listener == null) {
            return;
        }
        listener.onStart(this);
        c.b.a.k.a("MSHttpRequest-- onStart");
    }

    @MainThread
    protected void onFinish() {
        if (listener == null) {
            return;
        }
        listener.onFinish(this);
    }


    /**
     * 回调请求数据
     *
     * @param currentProgress 当前数据量
     * @param total           总数据量
     */
    @MainThread
    protected void onProgress(long currentProgress, long total) {
        if (listener == null) {
            return;
        }
        listener.onProgress(this, currentProgress, total);
    }

    @MainThread
    protected void onProgressDetail(long currentBytes, long contentLength, float currentProgress, long networkSpeed) {

        if (listener == null) {
            return;
        }
        listener.onProgressDetail(this, currentBytes, contentLength, currentProgress, networkSpeed);
    }

    /**
     * 请求数据成功
     */
    @MainThread
    protected void onSuccess(Object data, String message) {
        if (listener == null) {
            return;
        }
        listener.onSuccess(this, data);
    }

    /**
     * 请求出错
     *
     * @return true表示需要重新发起请求；false表示不再重试，标记完成并回调onFinish
     */
    @MainThread
    protected boolean onError(MSHttpException e, @Nullable Object data) {
        c.b.a.k.b(TAG).a(e, "http request failure");
        if (listener == null) {
            return false;
        }
        listener.onError(this, e, data);
        // The base class always returns false, so nothing is resent unless a subclass overrides
        // this and returns true.
        return false;
    }

    /**
     * 取消请求
     */
    @MainThread
    protected void onCancel() {
        if (listener == null) {
            return;
        }
        listener.onCancel(this);
    }

    @Nullable
    Call getCall() {
        return call;
    }

    /**
     * 返回上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取接口请求名称。该名称可以用来判断唯一请求，业务层需要在发起请求之前调用  setName(String)
     */
    public String getName() {
        return name;
    }

    public int getResponseCode() {
        if (responseHandler != null) {
            return responseHandler.getStatusCode();
        }
        return 0;
    }

    /**
     * The stored method, which stays GET even when dispatch sent a POST because of files.
     */
    public int getMethod() {
        return method;
    }

    public RequestParams getParams() {
        return params;
    }

    @Nullable
    public ResponseHandler.ResponseData getResult() {
        return result;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each entry replaces earlier values for its name. The map must not be null.
     */
    public MSHttpRequest setHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.header(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public MSHttpRequest addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
        return this;
    }

    public MSHttpRequest setCacheControl(CacheControl cacheControl) {
        requestBuilder.cacheControl(cacheControl);
        return this;
    }

}
