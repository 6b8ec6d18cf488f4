/*
 * Turns a response body shaped as {"code", "msg", "data"} into ResponseData, and can Base64-decode
 * the body first. message gets code, extra gets msg, and data gets the data value. A body that is
 * not JSON, or that has no code, gets ERRCODE_RESULT_ENCODE_ERROR. Any code other than "0" becomes
 * a BusinessRequestException that carries code and msg.
 */
package com.bririlin.mix.http;

import android.support.annotation.WorkerThread;
import android.util.Base64;

import com.welnozo.openim.android.foundation.net.MSHttpException;
import com.welnozo.openim.android.foundation.net.ResponseHandler;

import org.json.JSONObject;

public class BusinessJsonResponseHandler extends ResponseHandler {
    private static final String TAG = "BusinessJsonResponseHandler";
    private boolean base64Encoded;

    public BusinessJsonResponseHandler(boolean base64Encoded) {
        this.base64Encoded = base64Encoded;
    }

    @Override
    @WorkerThread
    public final ResponseData parse(byte[] bytes) {
        ResponseData response = new ResponseData();
        String json = null;
        if (base64Encoded) {
            try {
                // A decode failure leaves json null, so the JSON step below also fails and its
                // exception replaces this one.
                json = new String(Base64.decode(bytes, Base64.DEFAULT));
            } catch (Exception ignored) {
            }
            if (json == null) {
                response.exception = new MSHttpException(BusinessRequestException.ERRCODE_RESULT_ENCODE_ERROR, String.format("\"%s\" is not a json", json));
            }
        } else {
            json = new String(bytes);
        }

        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (Exception ignored) {
        }
        if (jo == null) {
            response.exception = new MSHttpException(BusinessRequestException.ERRCODE_RESULT_ENCODE_ERROR, String.format("\"%s\" is not a json", json));
        } else {
            response.message = jo.optString("code", "");
            response.extra = jo.optString("msg", "");
            // The code is compared as text, and optString turns a numeric 0 into "0", so both
            // forms count as success.
            boolean success = "0".equals(response.message);
            try {
                // isNull is true for a missing key and for JSON null, so in both cases data stays
                // null.
                if (!jo.isNull("data")) {
                    response.data = jo.get("data");
                }
            } catch (Exception ignored) {
            }

            // This check runs after data is stored, so {"msg":"x","data":1} still returns data 1,
            // but with a "format error" exception.
            if (!jo.has("code")) {
                response.exception = new MSHttpException(BusinessRequestException.ERRCODE_RESULT_ENCODE_ERROR, "format error");
            } else {
                if (!success) {
                    response.exception = new BusinessRequestException(response.message, response.extra);
                }
            }
        }
        return response;
    }

}
