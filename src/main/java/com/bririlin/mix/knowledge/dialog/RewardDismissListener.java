/*
 * Dismiss listener that clears the shown flag of the RewardDialog it was built for, so callers
 * reading that flag see that the dialog is gone.
 */
package com.bririlin.mix.knowledge.dialog;

import android.content.DialogInterface;

class RewardDismissListener implements DialogInterface.OnDismissListener {
    final RewardDialog owner;

    RewardDismissListener(RewardDialog owner) {
        this.owner = owner;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.shown = false;
    }
}
