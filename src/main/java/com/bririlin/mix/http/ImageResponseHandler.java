/*
 * Returns the raw response bytes as data, with no parsing and no error check.
 */
package com.bririlin.mix.http;

import com.welnozo.openim.android.foundation.net.ResponseHandler;

public class ImageResponseHandler extends ResponseHandler {
    @Override
    protected ResponseData parse(byte[] bytes) {
        ResponseData result = new ResponseData();
        result.data = bytes;
        return result;
    }
}
