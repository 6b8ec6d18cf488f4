/*
 * Reads an OkHttp response on the worker thread, hands the bytes to a subclass's parse, and
 * reports the outcome to its MSHttpRequest. It reports a success only when the response is 2xx and
 * parse sets no exception, and a failure otherwise. Each callback ends with notifyFinish, which
 * posts only when finished is true, and only a success sets that.
 */
package com.welnozo.openim.android.foundation.net;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

/**
 * OkHttp callback for one MSHttpRequest. setRequest must run before enqueue, which start does.
 * Results go back through deliver and notify.
 */
public abstract class ResponseHandler implements Callback {

    public static final int BUFFER_SIZE = 2048;

    protected MSHttpRequest request;

    /**
     * Set from every response before success is checked, so it also holds error codes. onFailure
     * leaves it unchanged.
     */
    protected int statusCode = 0;

    /**
     * 设置请求
     */
    public void setRequest(MSHttpRequest request) {
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        MSHttpException ex = new MSHttpException(exception);
        // A cancelled call is not reported as a failure. request.cancel posts MSG_CANCEL unless
        // cancel already ran, and notifyFinish posts nothing because finished is still false.
        if (call != null && call.isCanceled()) {
            request.cancel();
            request.notifyFinish();
            return;
        }
        ResponseData data = new ResponseData(ex);
        request.deliverFailure(data);
        request.notifyFinish();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseData data;
        statusCode = response.code();
        if (response.isSuccessful()) {
            try {
                data = parse(readBody(response.body())); // 解析返回数据
                // parse signals a failure by setting exception. The data, not a thrown exception,
                // then reaches onError.
                if (data.exception == null) {
                    request.deliverSuccess(data);
                } else {
                    request.deliverFailure(data);
                }

            } catch (MSHttpException e) {
                data = new ResponseData(e);
                request.deliverFailure(data);
            } catch (IOException e) {
                data = new ResponseData(new MSHttpException(e));
                request.deliverFailure(data);
            }
        } else {
            // The unread body is closed, so the connection goes back to the pool.
            response.close();
            // For a non-2xx answer, the failure holds the status code and reason phrase and no
            // body data.
            data = new ResponseData(new MSHttpException(response.code(), response.message()));
            request.deliverFailure(data);
        }
        request.notifyFinish();
    }

    public int getStatusCode() {
        return statusCode;
    }

    @WorkerThread
    protected byte[] readBody(ResponseBody body) throws IOException {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // -1 when the server gives no length. The value is passed unchanged to every progress
        // report.
        int contentLength = (int) body.contentLength();
        BufferedSource source = body.source();

        int code_length;
        byte[] buffer = new byte[BUFFER_SIZE];
        int soFar = 0;
        // Each read returns up to 2048 bytes and each one posts a progress message, so a 5000-byte
        // body posts at least three.
        while ((code_length = source.read(buffer)) != -1) {
            os.write(buffer, 0, code_length);
            soFar += code_length;
            //收到数据后可以进行进度更新
            request.notifyProgress(soFar, contentLength);
        }

        byte[] result = os.toByteArray();
        Util.closeQuietly(os);
        return result;
    }


    /**
     * 解析返回的数据
     * @return 请求返回的数据格式
     */
    @WorkerThread
    protected abstract ResponseData parse(byte[] response);

    public static class ResponseData {
        @Nullable
        public Object data;

        @Nullable
        public String message;

        /**
         * 此节点不为空，说明请求失败
         */
        @Nullable
        public MSHttpException exception;

        @Nullable
        public String extra;

        public ResponseData() {

        }

        public ResponseData(MSHttpException exception) {
            this.exception = exception;
        }
    }
}
