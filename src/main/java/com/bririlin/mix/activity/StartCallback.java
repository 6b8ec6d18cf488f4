/*
 * Routes away from the start screen. A found purchase opens KnowledgeChallenge. Any failure,
 * including an empty purchase list, opens the route ".activity.Pay" and finishes the start
 * activity.
 */
package com.bririlin.mix.activity;

import android.content.Intent;

import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.util.ResultCallback;

class StartCallback implements ResultCallback<Void> {
    final StartActivity activity;

    StartCallback(StartActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(Void data) {
        new Intent().setFlags(32768);
        ActivityRouter.getInstance().open("com.bririlin.mix.knowledge.KnowledgeChallenge");
    }

    @Override
    public void onFailure(int code, Throwable apiError) {
        ActivityRouter.getInstance().open(".activity.Pay");
        this.activity.finish();
    }
}
