/*
 * Wraps another RequestBody and passes its bytes through a counting sink while OkHttp writes them.
 * It reports bytes written, the total length and a speed figure to a ProgressListener at most once
 * every PROGRESS_INTERVAL milliseconds, and once more when the count reaches the total. Length and
 * media type come from the wrapped body.
 */
package com.welnozo.openim.android.foundation.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    /**
     * Minimum gap in milliseconds between two progress reports. It is public and static, so a
     * change applies to every instance.
     */
    public static int           PROGRESS_INTERVAL = 50;

    protected RequestBody delegate;

    protected ProgressListener listener;

    protected CountingSink      countingSink;

    public ProgressRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            c.b.a.k.b(e.getMessage(), new Object[0]);
        }
        // -1 marks an unknown length, as OkHttp expects.
        return -1;
    }


    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counting sink is made for each write, so a repeated write starts its count from
        // zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }


    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        private long totalLength = 0;

        private long lastTime;
        private long lastBytes;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Fetched lazily, and fetched again on every write while the length is unknown (-1).
            if (totalLength <= 0) {
                totalLength = contentLength();
            }
            bytesWritten += byteCount;
            long now = System.currentTimeMillis();

            // lastTime starts at 0, so the first write always reports. The speed divides by whole
            // seconds, raised to at least 1: 300 ms since the last report with 4096 new bytes
            // gives 0 seconds, then 1, so a speed of 4096.
            if ((now - lastTime) >= PROGRESS_INTERVAL || bytesWritten == totalLength) {
                //每隔50ms回调一次
                long second = (now - lastTime)/1000;
                if ( second == 0) {
                    second += 1;
                }
                long networkSpeed = (bytesWritten - lastBytes) / second;
                if (listener != null) {
                    // 回传上传速度 networkSpeed，单位 byte/s
                    listener.onProgress(bytesWritten, totalLength, networkSpeed);
                }
                lastTime = System.currentTimeMillis();
                lastBytes = bytesWritten;
            }
        }
    }

    public interface ProgressListener {
        void onProgress(long bytesWritten, long bytesTotal, long bytesPerSecond);
    }


}
