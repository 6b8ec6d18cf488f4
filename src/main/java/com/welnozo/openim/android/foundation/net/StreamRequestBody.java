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
        // The length is unknown (-1): available() only counts the bytes readable without blocking,
        // which can be fewer than the stream holds. The body then goes out chunked.
        return super.contentLength();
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
