package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 3 to 5 with no ad loaded: the game's shows close at once with NOAD; the banner's height follows its size. */
public class ShowAdsTest extends SdkTestBase {

    @Test
    public void showWithNothingLoadedClosesWithNoAd() {
        start();
        sdk.showInterstitialAd();
        // Checked with no wait, so onClose must arrive inside showInterstitialAd.
        assertEquals("[onClose INTERSTITIAL NOAD]", received.toString());
        sdk.showRewardeVideodAd("place");
        // With nothing loaded, onReward with 0 comes before onClose.
        assertEquals("[onClose INTERSTITIAL NOAD, onReward REWARDVIDEO NOAD 0, onClose REWARDVIDEO NOAD]", received.toString());
    }

    @Test
    public void bannerHeightFollowsTheBannerSize() {
        start();
        float density = activity.getResources().getDisplayMetrics().density;
        // 50 dp rounded to px: at density 2, 50 * 2 + 0.5 gives 100.
        assertEquals((int) (50 * density + 0.5f), sdk.getBannerHeightPx());
        sdk.setBannerSize(1); // smart banner: its height follows the screen width (320 px here)
        assertEquals((int) (32 * density + 0.5f), sdk.getBannerHeightPx());
    }
}
