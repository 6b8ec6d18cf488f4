package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' MobileAds (no ad network here): keeps the app id it was
// initialised with and hands out the process's one rewarded video ad.

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static String applicationId;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
