/*
 * Returns the body decoded as a String with the platform default charset, with no error check.
 */
package com.bririlin.mix.http;

import com.welnozo.openim.android.foundation.net.ResponseHandler;

public class TextResponseHandler extends ResponseHandler {
    @Override
    protected ResponseData parse(byte[] bytes) {
        ResponseData response = new ResponseData();
        response.data = new String(bytes);
        return response;
    }
}
