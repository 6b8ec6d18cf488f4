package com.welnozo.openim.android.foundation.net;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import com.welnozo.openim.android.foundation.util.IoUtils;

/**
 * A body that copies an InputStream into the sink.
 */
class StreamRequestBody extends RequestBody {
    final String     contentType;
    final InputStream stream;
    final RequestParams params;



    StreamRequestBody(RequestParams params, String contentType, InputStream stream) {
        this.params = params;
        this.contentType = contentType;
        this.stream = stream;
    }

    @Override
    public long contentLength() throws IOException {
        try {
            // available() only estimates the bytes readable without blocking. If it throws, the
            // base class returns -1, meaning unknown length.
            return stream.available();
        } catch (Exception e) {
            return super.contentLength();
        }
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        InputStream is = stream;
        try {
            source = Okio.source(is);
            sink.writeAll(source);
        } finally {
            // The stream is closed after one write, so this body can be written only once.
            IoUtils.closeQuietly(source);
        }
    }
}
