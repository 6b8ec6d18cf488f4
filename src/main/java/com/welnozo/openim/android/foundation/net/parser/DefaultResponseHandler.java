/*
 * Parses a response body into ResponseData whose data is a JSONObject or JSONArray. Any other
 * body, including a bare number, boolean or plain text, or malformed or empty JSON, gives
 * ResponseData with an MSHttpException that carries the status code and the body text.
 */
package com.welnozo.openim.android.foundation.net.parser;

import com.welnozo.openim.android.foundation.net.MSHttpException;
import com.welnozo.openim.android.foundation.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The default parser: the body as a JSONObject or JSONArray; a body that is not JSON fails.
 */
public class DefaultResponseHandler extends ResponseHandler {

    @Override
    protected ResponseData parse(byte[] response) {
        ResponseData data = new ResponseData();
        // new String(byte[]) decodes with the platform's default charset.
        String text = new String(response);
        try {
            Object json = new JSONTokener(text).nextValue();
            if (json instanceof JSONObject || json instanceof JSONArray) {
                data.data = json;
                return data;
            }
        } catch (JSONException ignored) {
        }
        data.exception = new MSHttpException(statusCode, "Not a JSON body: " + text);
        return data;
    }
}
