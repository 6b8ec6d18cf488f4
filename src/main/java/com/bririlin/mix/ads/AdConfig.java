/*
 * Holds the AdMob app id and ad unit id as mutable static strings, initializes MobileAds with the
 * app id, and reports ads as enabled in every case.
 */
package com.bririlin.mix.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdConfig {

    public static String appId = "YOUR_ADMOB_APP_ID";
    public static String adUnitId = "YOUR_ADMOB_AD_UNIT_ID";

    public static void initialize(Context context) {
        MobileAds.initialize(context, appId);
    }

    public static String getAdUnitId() {
        return adUnitId;
    }

    public static boolean isAdEnabled() {
        return true;
    }
}
