package com.bririlin.mix.util;

import android.app.Application;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.welnozo.openim.android.foundation.pay.BillingManager;
import com.welnozo.openim.android.foundation.task.Task2;

import java.util.List;

/**
 * Facebook analytics
 *
 */
public class FacebookAnalytics {
    /** Facebook logger */
    private static AppEventsLogger logger;

    /**
     * Init facebook sdk
     *
     * @param application Application
     */
    public static void initFacebookSdk(Application application) {
        FacebookSdk.e(false);
        FacebookSdk.c(true);
        FacebookSdk.a(true);
        FacebookSdk.d(application);
        // logger is assigned only here, so initFacebookSdk must run before logStartTrial.
        AppEventsLogger.activateApp(application);
        FacebookAnalytics.logger = AppEventsLogger.newLogger(application);
    }

    /**
     * Log start trial
     *
     * @param purchase Purchase object
     * @param details Purchase details
     */
    public static void logStartTrial(Purchase purchase, SkuDetails details) {
        Bundle params = new Bundle();
        params.putString("fb_order_id", purchase.getOrderId());
        params.putString("fb_currency", details.getPriceCurrencyCode());
        params.putString("fb_subscription_id", details.getSku());

        // Price is given in micros
        FacebookAnalytics.logger.logEvent("StartTrial", details.getPriceAmountMicros() / 1000000d, params);
    }

    /**
     * Handle purchase query
     *
     * @param task Query task
     */
    public static void handlePurchaseQuery(Task2<List<Purchase>> task) {
        // Only the first purchase of a successful, non-empty result is logged. Empty or failed
        // queries log nothing.
        if (task.isSuccessful() && task.getResult().size() != 0) {
            // Look up the SKU details of the first purchase
            Purchase purchase = task.getResult().get(0);
            BillingManager.getInstance().querySkuDetails(purchase.getSku()).addCallback(new PurchaseDetailsCallback(purchase));
        }
    }
}
