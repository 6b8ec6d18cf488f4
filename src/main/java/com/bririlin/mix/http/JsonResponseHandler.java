/*
 * Parses the body as a JSONObject, or as a JSONArray if that fails, and stores whichever succeeds
 * as data. If neither parses, data is null and the exception carries ERRCODE_RESULT_ENCODE_ERROR
 * with the body text quoted. Unlike the business handler, it checks no code field.
 */
package com.bririlin.mix.http;

import com.welnozo.openim.android.foundation.net.MSHttpException;
import com.welnozo.openim.android.foundation.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于把http的返回的data转成json
 */
public class JsonResponseHandler extends ResponseHandler {
    @Override
    protected ResponseData parse(byte[] bytes) {
        ResponseData response = new ResponseData();
        String jsonString = new String(bytes);
        try {
            response.data = new JSONObject(jsonString);
        } catch (JSONException e) {
            try {
                response.data = new JSONArray(jsonString);
            } catch (JSONException ignored) {
                response.data = null;
                response.exception = new MSHttpException(BusinessRequestException.ERRCODE_RESULT_ENCODE_ERROR, String.format("\"%s\" is not a json", jsonString));
            }
        }
        return response;
    }
}
