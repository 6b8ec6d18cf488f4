/*
 * Background step of a SKU details query. doInBackground keys each SkuDetails in the list by its
 * getSku value, and onPostExecute sets that map as the result of the listener's resultTask.
 */
package com.welnozo.openim.android.foundation.pay;

import android.support.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.welnozo.openim.android.foundation.task.BackgroundTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the returned SKU details by their SKU in the background.
 */
class SkuDetailsMapTask extends BackgroundTask<Void, Map<String, SkuDetails>> {
    final SkuDetailsListener listener;
    final List skuDetailsList;

    SkuDetailsMapTask(SkuDetailsListener listener, List skuDetailsList) {
        this.listener = listener;
        this.skuDetailsList = skuDetailsList;
    }

    @Override
    @Nullable
    protected Map<String, SkuDetails> doInBackground(@Nullable Void none) {
        Map<String, SkuDetails> result = new HashMap<>();
        // An empty list gives an empty map, not null; if two entries share a SKU, the later one
        // replaces the earlier.
        for (SkuDetails details : ((List<SkuDetails>) skuDetailsList)) {
            result.put(details.getSku(), details);
        }
        return result;
    }

    @Override
    protected void onPostExecute(@Nullable Map<String, SkuDetails> m) {
        listener.resultTask.setResult(m);
    }
}
