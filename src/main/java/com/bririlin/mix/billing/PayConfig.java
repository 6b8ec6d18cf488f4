/*
 * Holds pay-screen settings in one shared instance. The product id and button title start with
 * built-in defaults. refresh replaces each with the value SessionStore holds under the same key,
 * using the current value as the fallback. refresh also fills country from the default locale.
 */
package com.bririlin.mix.billing;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.bririlin.mix.session.SessionStore;
import com.welnozo.openim.android.foundation.app.BaseEvent;

import java.util.Locale;

public class PayConfig {

    private static PayConfig INSTANCE = new PayConfig();

    String productId = "1weekvip";
    String payButtonTitle = "Continue";

    FirebaseAuth firebaseAuth;
    String country;

    /**
     * Keeps a country that is already set, so only the first refresh that finds it empty reads the
     * locale.
     */
    private void loadCountry() {
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
    }

    public static PayConfig getInstance() {
        return INSTANCE;
    }

    public String getPayButtonTitle() {
        return payButtonTitle;
    }

    public String getProductId() {
        return productId;
    }

    public void refresh() {
        payButtonTitle = SessionStore.getInstance().getString("payButtonTitle", payButtonTitle);
        productId = SessionStore.getInstance().getString("productId", productId);
        loadCountry();
    }

    /**
     * Event type that carries only the what code passed to BaseEvent.
     */
    public static class PayConfigTask extends BaseEvent {

        public PayConfigTask(int what) {
            super(what);
        }
    }
}
