package com.google.android.gms.ads.reward;

// Stand-in for Google Mobile Ads' RewardItem: the reward a watched video earns.

public class RewardItem {

    RewardItem() {
    }
}
