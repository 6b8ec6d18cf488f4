package com.google.android.gms.ads.reward;

// Stand-in for Google Mobile Ads' rewarded video (no ad network here). loadAd has a video ready
// at once, or fails when no ad unit id is given; show() plays it to the end: opened, started,
// completed, rewarded, closed. Every callback comes on the main looper.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                // No ad unit to fill: the load fails as an invalid request (code 1).
                loaded = false;
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(1);
                }
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        RewardedVideoAdListener viewer = listener;
        main.post(viewer::onRewardedVideoAdOpened);
        main.post(viewer::onRewardedVideoStarted);
        main.post(viewer::onRewardedVideoCompleted);
        main.post(() -> viewer.onRewarded(new RewardItem()));
        main.post(viewer::onRewardedVideoAdClosed);
    }

    // A video is played whole by show(), so there is nothing to pause or resume.
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
