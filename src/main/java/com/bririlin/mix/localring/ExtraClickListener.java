/*
 * Click listener holding a RingtoneItemListener owner; its onClick ignores the click and takes no
 * action.
 */
package com.bririlin.mix.localring;

import android.view.View;

class ExtraClickListener implements View.OnClickListener {
    final RingtoneItemListener owner;

    ExtraClickListener(RingtoneItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
