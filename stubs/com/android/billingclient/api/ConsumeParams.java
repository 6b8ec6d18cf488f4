package com.android.billingclient.api;

// Stand-in for Google Play Billing's ConsumeParams: the purchase token and the developer payload.

public class ConsumeParams {

    private String purchaseToken;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        /**
         * No check; Play's build() throws IllegalArgumentException when no purchase token was set.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
