/*
 * Wraps one rewarded video ad. The constructor starts loading it; showAd plays it right away, or
 * shows a progress dialog until onRewardedVideoAdLoaded plays it. onAdFinished then tells the
 * AdCompletionListener whether a reward was earned. After each close or failed load the ad is
 * reloaded until failedLoadCount reaches maxRetries; after that, a later showAd restarts loading.
 * release dismisses the dialog and detaches both listeners.
 */
package com.bririlin.mix.ads;

import android.content.Context;

import common.util.log.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bririlin.mix.app.MixApplication;
import com.welnozo.openim.android.foundation.task.TaskExecutor;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;

public class RewardedAdManager implements RewardedVideoAdListener {
    private RewardItem reward;
    RewardedVideoAd rewardedVideoAd;
    private ProgressDialogFragment loadingDialog;
    private boolean showWhenLoaded;
    private String adUnitId;
    private AdCompletionListener listener;
    /**
     * Counts consecutive failed loads; it is reset to 0 only by a successful load.
     */
    private int failedLoadCount;
    private int maxRetries = 3;

    public RewardedAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
        initAd();
    }

    final void loadAd() {
        // Clearing the reward keeps a reward from an earlier ad from counting as completion of the
        // next one.
        this.reward = null;
        this.rewardedVideoAd.loadAd(this.adUnitId, new AdRequest.Builder().build());
    }

    public void onRewarded(RewardItem reward) {
        this.reward = reward;
    }

    public void onRewardedVideoAdClosed() {
        // Reports true only if onRewarded ran since the last loadAd, so closing the ad before that
        // gives false.
        onAdFinished(this.reward != null);
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // With maxRetries at 3, the third failure in a row raises this to 3, so onAdFinished stops
        // calling initAd and loading halts until showAd calls loadAd.
        this.failedLoadCount++;
        onAdFinished(false);
    }

    public void onRewardedVideoAdLeftApplication() {
        Logger.log("onRewardedVideoAdLeftApplication");
    }

    public void onRewardedVideoAdLoaded() {
        Logger.log("广告加载完成 " + this);
        this.failedLoadCount = 0;
        // True only while showAd is waiting; otherwise the loaded ad is kept for the next showAd
        // call.
        if (this.showWhenLoaded) {
            this.rewardedVideoAd.show();
            this.loadingDialog.dismissSafely();
        }
    }

    public void onRewardedVideoAdOpened() {
        Logger.log("onRewardedVideoAdOpened");
    }

    public void onRewardedVideoCompleted() {
        Logger.log("onRewardedVideoCompleted");
    }

    public void onRewardedVideoStarted() {
        Logger.log("onRewardedVideoStarted");
    }

    public void pauseAd(Context context) {
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.pause(context);
        }
    }

    /**
     * On first use it fetches the shared instance and loads at once; later calls set this manager
     * as listener again and leave the reload to AdLoadRunnable, which fetches the instance anew.
     */
    public void initAd() {
        if (this.rewardedVideoAd == null) {
            Logger.log("1111初始化广告 " + this);
            this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MixApplication.getInstance());
            this.rewardedVideoAd.setRewardedVideoAdListener(this);
            loadAd();
            return;
        }
        this.rewardedVideoAd.setRewardedVideoAdListener(this);
        TaskExecutor.getInstance().postToMain(new AdLoadRunnable(this));
    }

    public void showAd() {
        if (this.rewardedVideoAd == null) {
            initAd();
        } else {
            this.rewardedVideoAd.setRewardedVideoAdListener(this);
        }
        // When nothing is ready, a progress dialog is shown and onRewardedVideoAdLoaded shows the
        // ad once it arrives. After maxRetries failed loads no reload is running, so one starts.
        if (this.rewardedVideoAd == null || !this.rewardedVideoAd.isLoaded()) {
            this.showWhenLoaded = true;
            if (this.loadingDialog == null) {
                this.loadingDialog = new ProgressDialogFragment();
            }
            this.loadingDialog.showWithoutTag();
            if (this.failedLoadCount >= this.maxRetries) {
                loadAd();
            }
            return;
        }
        this.rewardedVideoAd.show();
    }

    public void resumeAd(Context context) {
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.resume(context);
        }
    }

    public void setListener(AdCompletionListener listener) {
        this.listener = listener;
    }

    /**
     * The ad's listener is cleared only when an ad exists; a later showAd sets this manager back
     * as listener, but listener stays null until setListener is called.
     */
    public void release(Context context) {
        this.showWhenLoaded = false;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissSafely();
        }
        if (this.rewardedVideoAd != null) {
            this.listener = null;
            this.rewardedVideoAd.setRewardedVideoAdListener(null);
        }
    }

    private void onAdFinished(boolean completed) {
        Logger.log("广告完成 " + completed + "mListener = " + this.listener);
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissSafely();
        }
        if (this.listener != null) {
            this.listener.onCompleted(completed);
        }
        // Cleared after the listener runs, so a later load does not start playing on its own.
        this.showWhenLoaded = false;
        // reload unless loading has failed maxRetries times in a row
        if (this.failedLoadCount < this.maxRetries) {
            initAd();
        }
    }

    public interface AdCompletionListener {
        void onCompleted(boolean completed);
    }
}
