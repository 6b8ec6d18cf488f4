package com.android.billingclient.api;

// Stand-in for Google Play Billing's BillingClient (the Play Store service is not here). It
// connects at once, knows the products of products.json beside it, owns no purchase and leaves
// every purchase flow unpaid (USER_CANCELED). Only a test's own call to the methods marked for
// tests may give it an owned purchase or make its next flow buy. Answers arrive on the main
// looper, as Play's do.

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextFlowBuys;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the purchases the store owns from now on, one acknowledged purchase of
     * each SKU (none: nothing owned).
     */
    @VisibleForTesting
    public static synchronized void setOwnedPurchasesForTest(String... skus) {
        owned.clear();
        for (String sku : skus) {
            owned.add(newPurchase(sku, true));
        }
    }

    /**
     * For tests only: the next purchase flow buys instead of being cancelled.
     */
    @VisibleForTesting
    public static synchronized void setNextFlowBuysForTest(boolean buys) {
        nextFlowBuys = buys;
    }

    private static Purchase newPurchase(String sku, boolean acknowledged) {
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", sku).put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", acknowledged);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<SkuDetails> products() {
        List<SkuDetails> products = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                products.add(new SkuDetails(array.getJSONObject(i).toString()));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("products.json", e);
        }
        return products;
    }

    private static String typeOf(String sku) {
        for (SkuDetails details : products()) {
            if (details.getSku().equals(sku)) {
                return details.getType();
            }
        }
        return SkuType.INAPP;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The setup always succeeds and the connection is never dropped, so
     * onBillingServiceDisconnected is never called, unlike Play, whose service can fail to bind or
     * disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    /**
     * The feature is ignored and OK is always answered; Play may answer FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products()) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * Answers whether or not startConnection has finished; Play gives SERVICE_DISCONNECTED while
     * not ready.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (typeOf(purchase.getSku()).equals(skuType)) {
                    result.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), result);
    }

    /**
     * The activity is ignored and no purchase screen is shown; the outcome reaches the listener
     * through the main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult answer;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            if (nextFlowBuys) {
                nextFlowBuys = false;
                Purchase purchase = newPurchase(params.getSkuDetails().getSku(), false);
                owned.add(purchase);
                bought = new ArrayList<>();
                bought.add(purchase);
                answer = new BillingResult(BillingResponseCode.OK, "");
            } else {
                answer = new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid");
            }
        }
        List<Purchase> purchases = bought;
        main.post(() -> listener.onPurchasesUpdated(answer, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult answer = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with that token");
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.set(i, owned.get(i).acknowledged());
                    answer = new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        BillingResult result = answer;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult answer = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with that token");
        synchronized (BillingClient.class) {
            for (int i = owned.size() - 1; i >= 0; i--) {
                if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(i);
                    answer = new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        BillingResult result = answer;
        main.post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked: Play's build() throws IllegalArgumentException without a listener or
         * without enablePendingPurchases().
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
