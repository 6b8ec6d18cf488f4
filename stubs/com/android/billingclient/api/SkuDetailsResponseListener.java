package com.android.billingclient.api;

// Stand-in for Google Play Billing's SkuDetailsResponseListener.

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
