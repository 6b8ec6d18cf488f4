/*
 * Downloads a response body into the file named by the request, reporting progress for each chunk,
 * then hands that file back as the response data. readBody runs before parse and writes the file.
 * Any IOException it hits is stored in lastError instead of being thrown. parse then attaches that
 * error as an MSHttpException, so this field carries the failure from one call to the next.
 */
package com.welnozo.openim.android.foundation.net.handler;

import com.welnozo.openim.android.foundation.net.MSHttpException;
import com.welnozo.openim.android.foundation.net.ResponseHandler;
import com.welnozo.openim.android.foundation.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * 文件下载
 */
public class FileDownloader extends ResponseHandler {
    /**
     * Written by readBody and read by parse; null means the copy finished without an I/O error.
     */
    IOException lastError;

    @Override
    protected ResponseData parse(byte[] data) {
        ResponseData responseData = new ResponseData();
        // Built from the same path readBody wrote to, and returned even when the write failed, so
        // callers must check exception as well.
        responseData.data = new File(request.getName());
        if (lastError != null) {
            responseData.exception = new MSHttpException(lastError);
        }
        return responseData;
    }

    @Override
    protected byte[] readBody(ResponseBody body) throws IOException {
        String savePath = request.getName();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(savePath));
            // OkHttp gives -1 when the server sends no length, and that value is passed to
            // notifyProgress unchanged.
            long contentLength = body.contentLength();
            BufferedSource bufferedSource = body.source();
            byte[] buffer = new byte[2048];
            int count = 0;
            int read;
            while ((read = bufferedSource.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                count += read;
                request.notifyProgress(count, contentLength);
            }
        } catch (IOException e) {
            // The error is reported later by parse()
            lastError = e;
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        // The bytes went to disk rather than into memory, so there is no body array to return.
        return null;
    }
}
