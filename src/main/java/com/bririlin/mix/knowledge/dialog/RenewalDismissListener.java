/*
 * Dismiss listener that clears the shown flag of the RenewalDialog it was built for, so callers
 * reading that flag see that the dialog is gone.
 */
package com.bririlin.mix.knowledge.dialog;

import android.content.DialogInterface;

class RenewalDismissListener implements DialogInterface.OnDismissListener {
    final RenewalDialog owner;

    RenewalDismissListener(RenewalDialog owner) {
        this.owner = owner;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.shown = false;
    }
}
