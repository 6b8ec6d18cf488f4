package com.android.billingclient.api;

// Stand-in for Google Play Billing's AcknowledgePurchaseParams: the purchase token and the developer payload.

public class AcknowledgePurchaseParams {

    private String purchaseToken;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        /**
         * No check here; Play's build() throws IllegalArgumentException when no purchase token was
         * set.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
