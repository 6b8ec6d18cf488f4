/*
 * Handles a row tap: it records the position, then queries purchases and passes the result to a
 * PayCallback holding this row's ringtone.
 */
package com.bririlin.mix.ring.adapter;

import android.view.View;

import com.bririlin.mix.activity.PayActivity;
import com.bririlin.mix.download.Ringtone;

class ItemClickListener implements View.OnClickListener {
    final RingAdapter.ViewHolder holder;
    final RingAdapter adapter;

    ItemClickListener(RingAdapter.ViewHolder holder, RingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Remember the position this holder showed before this click
        adapter.previousPosition = holder.previousValues.get("previousValu");
        // Stored per holder, so the holder's first tap reads null above.
        holder.previousValues.put("previousValu", holder.mPosition);
        Ringtone ring = adapter.items.get(holder.mPosition);
        PayActivity.queryPurchases(new PayCallback(this, ring));
    }
}
