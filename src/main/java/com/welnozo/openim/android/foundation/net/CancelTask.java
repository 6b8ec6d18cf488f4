/*
 * Runnable that, when run, cancels the call held by the request it was given.
 */
package com.welnozo.openim.android.foundation.net;

class CancelTask implements Runnable {
    final MSHttpRequest request;

    CancelTask(MSHttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.call.cancel();
    }
}
