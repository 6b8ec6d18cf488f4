package com.welnozo.openim.android.foundation.net;

/**
 * Cancels the underlying call, so `call` must be set by the time this runs.
 */
class CancelTask implements Runnable {
    final HttpRequest2 request;

    CancelTask(HttpRequest2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.call.cancel();
    }
}
