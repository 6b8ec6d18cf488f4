/*
 * Stream helpers for closing that accepts null, with or without thrown errors, and for reading a
 * whole stream as text.
 */
package com.welnozo.openim.android.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    /**
     * An IOException from close is swallowed, so a finally block can call this without hiding an
     * earlier result or exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            close(closeable);
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at the end of the stream, and each pass copies only the bytes
        // actually read.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding runs once, after all bytes are collected, so a character split across two reads
        // stays whole.
        return out.toString("UTF-8");
    }
}
