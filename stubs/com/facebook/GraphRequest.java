package com.facebook;

// Stand-in for the Facebook SDK's GraphRequest: only its Callback, told a(response).

public class GraphRequest {

    public interface Callback {
        void a(GraphResponse response);
    }
}
