/*
 * Redraws the whole list once the settings dialog opened from a row's "more" button closes, so row
 * changes show.
 */
package com.bririlin.mix.ring.adapter;

import android.content.DialogInterface;

class DismissRefreshListener implements DialogInterface.OnDismissListener {
    final MoreClickListener owner;

    DismissRefreshListener(MoreClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.adapter.notifyDataSetChanged();
    }
}
