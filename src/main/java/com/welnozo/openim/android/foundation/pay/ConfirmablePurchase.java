package com.welnozo.openim.android.foundation.pay;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * A new purchase, marked confirmed once Play has acknowledged it.
 */
public class ConfirmablePurchase extends Purchase {

    private boolean confirmed;

    public ConfirmablePurchase(Purchase purchase) throws JSONException {
        super(purchase.getOriginalJson(), purchase.getSignature());
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
