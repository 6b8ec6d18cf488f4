/*
 * Logs, under the tag "BRANCH SDK", either the link properties given to the callback or the value
 * of error.b(), choosing by whether the error argument is null.
 */
package com.bririlin.mix.activity;

import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

class BranchLinkCallback implements Branch.BranchReferralInitListener {
    final StartActivity activity;

    BranchLinkCallback(StartActivity activity) {
        this.activity = activity;
    }

    public void a(JSONObject linkProperties, BranchError error) {
        if (error == null) {
            Log.i("BRANCH SDK", linkProperties.toString());
        } else {
            Log.i("BRANCH SDK", error.b());
        }
    }
}
