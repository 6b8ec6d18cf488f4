/*
 * Exception for a failed business response, built from the server's code and message. The int
 * constructor turns a numeric code such as -201 into "-201".
 */
package com.bririlin.mix.http;

import com.welnozo.openim.android.foundation.net.MSHttpException;

public class BusinessRequestException extends MSHttpException {
    public static final int ERRCODE_BUSINESS_FAILURE = -201;
    public static final int ERRCODE_RESULT_ENCODE_ERROR = -202;

    public BusinessRequestException(String errcode, String errmsg) {
        super(errcode, errmsg);
    }

    public BusinessRequestException(int errcode, String errmsg) {
        super(String.valueOf(errcode), errmsg);
    }
}
