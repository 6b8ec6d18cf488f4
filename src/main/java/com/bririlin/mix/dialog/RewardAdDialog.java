package com.bririlin.mix.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.mix.R;
import com.bririlin.mix.ads.AdConfig;
import com.bririlin.mix.ads.RewardedAdManager;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;

/**
 * Offers a rewarded video; its listener hears whether the video earned the reward.
 */
public class RewardAdDialog extends BaseDialogFragment implements RewardedAdManager.AdCompletionListener {

    public interface RewardResultListener {
        void onResult(boolean rewardReceived);
    }

    private RewardResultListener resultListener;
    private RewardedAdManager adManager;

    public RewardAdDialog() {
        super(R.layout.dialog_reward_ad, 0);
        setButtonTextResIds(R.string.cancel);
    }

    public void setListener(RewardResultListener listener) {
        this.resultListener = listener;
    }

    public void dismissDialog() {
        dismissSafely();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new RewardedAdManager(AdConfig.getAdUnitId());
    }

    @Override
    protected void setupView(ViewGroup rootView) {
        super.setupView(rootView);
        rootView.findViewById(R.id.reward_ad_watch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reward_ad_watch) {
            adManager.setListener(this);
            adManager.showAd();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCompleted(boolean completed) {
        if (resultListener != null) {
            resultListener.onResult(completed);
        }
    }

    @Override
    public void onDestroy() {
        adManager.release(getContext());
        super.onDestroy();
    }
}
