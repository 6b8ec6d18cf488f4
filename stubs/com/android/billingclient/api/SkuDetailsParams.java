package com.android.billingclient.api;

// Stand-in for Google Play Billing's SkuDetailsParams: the SKUs and the type to look up.

import java.util.List;

public class SkuDetailsParams {

    private List<String> skus;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skus;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Returns without checks, unlike the library, which throws when the type or SKU list is
         * unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
