package com.welnozo.openim.android.foundation.pay;

/**
 * A billing request that Play answered with a response code other than OK.
 */
public class BillingResultException extends Exception {

    private final int responseCode;

    public BillingResultException(int responseCode, String debugMessage) {
        super(debugMessage);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
