/*
 * Posted through TaskExecutor.postToMain by RewardedAdManager.initAd. It fetches the shared
 * rewarded video ad instance into the manager's rewardedVideoAd, sets that manager as its listener
 * and starts loadAd.
 */
package com.bririlin.mix.ads;

import common.util.log.Logger;

import com.google.android.gms.ads.MobileAds;
import com.bririlin.mix.app.MixApplication;

class AdLoadRunnable implements Runnable {
    final RewardedAdManager manager;

    AdLoadRunnable(RewardedAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Logger.log("---初始化广告 " + this);
        this.manager.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MixApplication.getInstance());
        this.manager.rewardedVideoAd.setRewardedVideoAdListener(this.manager);
        this.manager.loadAd();
    }
}
