package com.facebook;

// Stand-in for the Facebook SDK's GraphResponse: b() is its error (null when none), d() its JSON.

import org.json.JSONObject;

public class GraphResponse {

    private final String error;
    private final JSONObject json;

    public GraphResponse(String error, JSONObject json) {
        this.error = error;
        this.json = json;
    }

    public String b() {
        return error;
    }

    public JSONObject d() {
        return json;
    }
}
