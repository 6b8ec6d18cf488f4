package com.welnozo.openim.android.foundation.net;

import java.io.IOException;

/**
 * A failed request: the HTTP status or business error code, with its message.
 */
public class MSHttpException extends IOException {

    private final String code;

    public MSHttpException(IOException cause) {
        super(cause.getMessage(), cause);
        this.code = null;
    }

    public MSHttpException(int code, String message) {
        this(String.valueOf(code), message);
    }

    public MSHttpException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
