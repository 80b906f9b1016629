// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): only what AdMobAdManager reads.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
