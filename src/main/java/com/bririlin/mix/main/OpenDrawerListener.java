/*
 * Toolbar navigation click listener that opens the left drawer through the MainActivity's
 * package-visible drawerLayout field.
 */
package com.bririlin.mix.main;

import android.view.Gravity;
import android.view.View;

class OpenDrawerListener implements View.OnClickListener{

    final MainActivity activity;
    OpenDrawerListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
