package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;

import org.junit.Test;

/** Jobs 3 to 6: the game shows a banner, an interstitial and a reward video; clicks on AdMob are limited. */
public class ShowAdsTest extends SdkTestBase {
    static final String ADMOB_BANNER = String.valueOf(AdPlatform.ADMOB_BANNER.getValue());
    static final String ADMOB_INTERSTITIAL = String.valueOf(AdPlatform.ADMOB_INTERSTITIAL.getValue());
    static final String FBADS_REWARDVIDEO = String.valueOf(AdPlatform.FBADS_REWARDVIDEO.getValue());

    @Test
    public void bannerShowsAtItsPositionAndCloses() {
        start(config(ADMOB_BANNER, "", "", "", ""));
        waitForGame("onAdStatus BANNER 1", 10000);
        sdk.setBannerPostion(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        sdk.showBannerAd();
        waitForGame("onImpression BANNER ADMOB_BANNER", 5000);
        FrameLayout bannerView = AdMobAdManager.getInstance().bannerView;
        assertNotNull(bannerView.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bannerView.getLayoutParams()).gravity);

        sdk.closeBannerAd();
        waitFor("the banner to leave the screen", () -> bannerView.getParent() == null, 5000);

        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (50 * density + 0.5f), sdk.getBannerHeightPx());
        sdk.setBannerSize(1); // smart banner: its height follows the screen width (320 px here)
        assertEquals((int) (32 * density + 0.5f), sdk.getBannerHeightPx());
    }

    @Test
    public void interstitialShowsThenWaitsOutItsPlayInterval() {
        start(config("", ADMOB_INTERSTITIAL, "", "\"playInterval\":{\"0\":0,\"1\":600000,\"2\":0}", ""));
        sdk.showInterstitialAd(); // nothing loaded yet
        assertEquals("[onClose INTERSTITIAL NOAD]", received.toString());
        waitForGame("onAdStatus INTERSTITIAL 1", 10000);
        sdk.showInterstitialAd();
        waitForGame("onClose INTERSTITIAL ADMOB_INTERSTITIAL", 5000);
        assertTrue(indexOf("onImpression INTERSTITIAL ADMOB_INTERSTITIAL") < indexOf("onClose INTERSTITIAL ADMOB_INTERSTITIAL"));

        waitFor("the next interstitial", () -> sdk.isLoadedInterstitial(), 10000);
        received.clear();
        sdk.showInterstitialAd();
        assertEquals("[onClose INTERSTITIAL NOAD]", received.toString());
    }

    @Test
    public void rewardVideoRewardsThenCloses() {
        start(config("", "", FBADS_REWARDVIDEO, "", ""));
        waitForGame("onAdStatus REWARDVIDEO 1", 10000);
        sdk.showRewardeVideodAd();
        waitForGame("onClose REWARDVIDEO FBADS_REWARDVIDEO", 5000);
        assertTrue(indexOf("onImpression REWARDVIDEO FBADS_REWARDVIDEO") < indexOf("onReward REWARDVIDEO FBADS_REWARDVIDEO 1"));
        assertTrue(indexOf("onReward REWARDVIDEO FBADS_REWARDVIDEO 1") < indexOf("onClose REWARDVIDEO FBADS_REWARDVIDEO"));
    }

    @Test
    public void exclusivePlacementShowsOnlyForItsOwnPlaceId() {
        start(config("", "", FBADS_REWARDVIDEO, "", "\"exclusive\":{\"8\":1,\"8_exclusive\":1},\"FB_REWARDVIDEO_ID\":[\"place_a\",\"place_b\"]"));
        waitFor("both placements", () -> sdk.isAdPlaceLoaded(8, "place_a", false) && sdk.isAdPlaceLoaded(8, "place_b", false), 10000);
        sdk.showRewardeVideodAd("place_c");
        waitForGame("onClose REWARDVIDEO NOAD", 5000);

        sdk.showRewardeVideodAd("place_b");
        waitForGame("onClose REWARDVIDEO FBADS_REWARDVIDEO", 5000);
        assertTrue(sdk.isAdPlaceLoaded(8, "place_a", false));
        assertFalse(sdk.isAdPlaceLoaded(8, "place_b", false));
    }

    @Test
    public void maxClickTimesDisablesAnAdMobPlacement() {
        start(config(ADMOB_BANNER, "", "", "\"maxClickTimes\":2", ""));
        waitForGame("onAdStatus BANNER 1", 10000);
        sdk.showBannerAd();
        waitForGame("onImpression BANNER ADMOB_BANNER", 5000);
        FrameLayout bannerView = AdMobAdManager.getInstance().bannerView;
        bannerView.performClick();
        assertFalse(sdk.disabledAds.contains("0#1#"));
        bannerView.performClick();
        assertTrue(sdk.disabledAds.contains("0#1#"));
        assertFalse(sdk.isPlatformBannerLoaded(AdPlatform.ADMOB_BANNER.getValue()));

        // the limit is AdMob's: clicks on another network's placement are not counted
        sdk.adEventListener.onClickLimit(FYAdSDK.AdType.BANNER, AdPlatform.FBADS_BANNER, "");
        sdk.adEventListener.onClickLimit(FYAdSDK.AdType.BANNER, AdPlatform.FBADS_BANNER, "");
        assertFalse(sdk.disabledAds.contains("0#13#"));
    }
}
