/*
 * Streams the response body straight into the file named by the request's getName, reporting
 * progress after each chunk. readBody stores any IOException in writeError instead of throwing it.
 * parse then returns that same File and, when writeError is set, wraps it as the result's
 * exception.
 */
package com.bririlin.mix.http;

import com.welnozo.openim.android.foundation.net.MSHttpException;
import com.welnozo.openim.android.foundation.net.ResponseHandler;
import com.welnozo.openim.android.foundation.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;

public class FileResponseHandler extends ResponseHandler {
    IOException writeError;

    @Override
    protected ResponseData parse(byte[] bytes) {
        ResponseData result = new ResponseData();
        // The File is returned even when writing failed, so callers must check exception before
        // using it.
        result.data = new File(request.getName());
        if (writeError != null) {
            result.exception = new MSHttpException(writeError);
        }
        return result;
    }

    @Override
    protected byte[] readBody(ResponseBody body) throws IOException {
        String file = request.getName();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(file));
            // contentLength is -1 when the length is unknown, and that value is passed on as
            // total.
            int total = (int) body.contentLength();
            int current = 0;
            BufferedSource source = body.source();
            byte[] buf = new byte[2048];
            int len;
            while ((len = source.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                // current is the running byte count; for example, after two full 2048-byte reads
                // it is 4096.
                this.request.notifyProgress(current, total);
            }
        } catch (IOException e) {
            // Keeping the error lets readBody return normally, and the failure reaches the caller
            // through the exception parse sets.
            this.writeError = e;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        // Returns null because the content already lives in the file.
        return null;
    }
}
