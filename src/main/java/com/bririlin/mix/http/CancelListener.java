/*
 * Cancels its owning HttpRequest through tryCancel when the loading dialog is cancelled.
 */
package com.bririlin.mix.http;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final HttpRequest owner;

    CancelListener(HttpRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.tryCancel();
    }
}
