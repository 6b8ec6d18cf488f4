package io.branch.referral;

// Stand-in for the Branch deep-link SDK (no Branch service here). z() is the instance; a(...)
// starts a session for the opening link and answers at once with the link's query parameters
// (no link: no parameters) and no error.

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static final Branch instance = new Branch();

    public interface BranchReferralInitListener {
        void a(JSONObject referringParams, BranchError error);
    }

    public static Branch z() {
        return instance;
    }

    public void a(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            } catch (JSONException e) {
                listener.a(null, new BranchError(e.getMessage()));
                return;
            }
        }
        listener.a(params, null);
    }
}
