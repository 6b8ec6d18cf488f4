package com.bririlin.mix.knowledge.dialog;

import android.content.DialogInterface;

/**
 * Listener for RewardDialog; any dismissal clears the owner's shown flag, so the dialog can be
 * offered again.
 */
class RewardDismissListener implements DialogInterface.OnDismissListener {
    final RewardDialog owner;

    RewardDismissListener(RewardDialog paramH5PackUpdateDialog) {
        this.owner = paramH5PackUpdateDialog;
    }

    public void onDismiss(DialogInterface paramDialogInterface) {
        this.owner.shown = false;
    }
}
