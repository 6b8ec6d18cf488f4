/*
 * Click listener that opens a screen through the ActivityRouter singleton, naming the target by
 * its fully qualified class name as a string rather than a class reference.
 */
package com.bririlin.mix.main;

import android.view.View;

import com.welnozo.openim.android.foundation.app.ActivityRouter;

class KnowledgeClickListener implements View.OnClickListener {
    final MainActivity activity;
    KnowledgeClickListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View view) {
        ActivityRouter.getInstance().open("com.bririlin.mix.knowledge.KnowledgeChallenge");
    }
}
