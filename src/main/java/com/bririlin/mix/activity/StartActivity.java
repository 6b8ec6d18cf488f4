/*
 * A launch screen that checks existing purchases through PayActivity.queryPurchases and leaves the
 * routing to StartCallback. onNewIntent replaces the intent that getIntent returns, and onStart
 * passes that intent's data URI to Branch along with a BranchLinkCallback.
 */
package com.bririlin.mix.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bririlin.mix.R;
import com.bririlin.mix.app.AppBaseActivity;

import io.branch.referral.Branch;

public class StartActivity extends AppBaseActivity {

    private void checkPurchases() {
        PayActivity.queryPurchases(new StartCallback(this));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setFullScreen(true);
        setToolbarVisible(false);
        checkPurchases();
    }

    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    protected void onStart() {
        super.onStart();
        Branch.z().a(new BranchLinkCallback(this), getIntent().getData(), this);
    }
}
