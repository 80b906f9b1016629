package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;

import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;

/** Job 7: onPause / onResume; after a long background, or with every platform disabled, the SDK starts again. */
public class LifecycleTest extends SdkTestBase {
    static final String ADMOB_INTERSTITIAL = String.valueOf(AdPlatform.ADMOB_INTERSTITIAL.getValue());
    static final String FBADS_INTERSTITIAL = String.valueOf(AdPlatform.FBADS_INTERSTITIAL.getValue());
    // every type has a platform: an empty order would count as "all disabled"
    static final String FBADS_REWARDVIDEO = String.valueOf(AdPlatform.FBADS_REWARDVIDEO.getValue());

    void background(long ms) {
        sdk.onPause(activity);
        pause(ms);
        sdk.onResume(activity);
    }

    @Test
    public void shortBackgroundKeepsTheLoadedAds() {
        start(config("", ADMOB_INTERSTITIAL, FBADS_REWARDVIDEO, "", ""));
        waitForGame("onAdStatus INTERSTITIAL 1", 10000);
        ScheduledExecutorService scheduler = sdk.scheduler;
        background(50);
        assertSame(scheduler, sdk.scheduler);
        assertTrue(sdk.isLoadedInterstitial());
        assertEquals(-1, indexOf("onAdStatus INTERSTITIAL 0"));
    }

    @Test
    public void longBackgroundDropsTimedOutAdsAndStartsAgain() {
        start(config("", ADMOB_INTERSTITIAL + "," + FBADS_INTERSTITIAL, FBADS_REWARDVIDEO, "", ""));
        waitForGame("onAdStatus INTERSTITIAL 1", 10000);
        sdk.loadedTimeout = 20; // what counts as long: the ad loaded above has outlived it
        received.clear();
        background(50);
        assertEquals(0, indexOf("onAdStatus INTERSTITIAL 0"));
        waitForGame("onAdStatus INTERSTITIAL 1", 10000);
    }

    @Test
    public void allPlatformsDisabledStartsAgainOnResume() {
        start(config("", ADMOB_INTERSTITIAL, FBADS_REWARDVIDEO, "\"userMaxRequestTimes\":{\"" + ADMOB_INTERSTITIAL + "\":0}", ""));
        waitFor("the platform to be disabled", () -> sdk.disabledPlatforms.contains(AdPlatform.ADMOB_INTERSTITIAL.getValue()), 10000);
        ScheduledExecutorService scheduler = sdk.scheduler;
        received.clear();
        background(10);
        assertNotSame(scheduler, sdk.scheduler);
        waitForGame("onAdStatus INTERSTITIAL 1", 10000);
    }
}
