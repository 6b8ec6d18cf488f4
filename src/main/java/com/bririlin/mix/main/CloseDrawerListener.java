/*
 * Click listener that closes the left drawer of the MainActivity it holds, through that activity's
 * package-visible drawerLayout field.
 */
package com.bririlin.mix.main;

import android.view.Gravity;
import android.view.View;

class CloseDrawerListener implements View.OnClickListener {
    final MainActivity activity;

    CloseDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
