package com.welnozo.openim.android.foundation.net;

import android.content.DialogInterface;

/**
 * Cancels the request when the user cancels its loading dialog.
 */
class HttpCancelListener implements DialogInterface.OnCancelListener {
    final HttpRequest request;

    HttpCancelListener(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        request.tryCancel();
    }
}
