package com.bririlin.mix.knowledge.dialog;

import android.content.DialogInterface;

/**
 * Listener for RenewalDialog; any dismissal clears the owner's shown flag, so the dialog can be
 * offered again.
 */
class RenewalDismissListener implements DialogInterface.OnDismissListener {
    final RenewalDialog owner;

    RenewalDismissListener(RenewalDialog paramH5PackUpdateDialog) {
        this.owner = paramH5PackUpdateDialog;
    }

    public void onDismiss(DialogInterface paramDialogInterface) {
        this.owner.shown = false;
    }
}
