package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;

import org.junit.Test;

/** Job 2: ads load in priority order, a failing platform hands over to the next, and the rules around it. */
public class WaterfallTest extends SdkTestBase {
    static final int ADMOB_BANNER = AdPlatform.ADMOB_BANNER.getValue();
    static final int FBADS_BANNER = AdPlatform.FBADS_BANNER.getValue();

    @Test
    public void failedLoadHandsOverToTheNextPlatform() {
        start(config(ADMOB_BANNER + "," + FBADS_BANNER, "", "", "", "\"ADMOB_BANNER_ID\":\"\""));
        waitForGame("onAdStatus BANNER 1", 10000);
        assertTrue(indexOf("onError BANNER ADMOB_BANNER") >= 0);
        assertTrue(sdk.isPlatformBannerLoaded(FBADS_BANNER));
        assertFalse(sdk.isPlatformBannerLoaded(ADMOB_BANNER));
    }

    @Test
    public void loadErrorRetryLoadsAFailedPlatformAgainLater() {
        sdk.scheduler = new FastRetries();
        start(config(String.valueOf(ADMOB_BANNER), "", "", "\"loadErrorRetry\":true", "\"ADMOB_BANNER_ID\":\"\""));
        waitFor("three retried loads", () -> count("onError BANNER ADMOB_BANNER") >= 4, 10000);
    }

    @Test
    public void failedPlatformIsNotRetriedWithoutLoadErrorRetry() throws Exception {
        sdk.scheduler = new FastRetries();
        start(config(String.valueOf(ADMOB_BANNER), "", "", "", "\"ADMOB_BANNER_ID\":\"\""));
        waitForGame("onError BANNER ADMOB_BANNER", 10000);
        pause(200);
        int errors = count("onError BANNER ADMOB_BANNER");
        pause(1000); // retries would come after 30, 300 and 600 ms here
        assertEquals(errors, count("onError BANNER ADMOB_BANNER"));
    }

    @Test
    public void userMaxRequestTimesDisablesAPlatformAndTheNextTakesOver() {
        start(config(ADMOB_BANNER + "," + FBADS_BANNER, "", "", "\"userMaxRequestTimes\":{\"" + ADMOB_BANNER + "\":0}", ""));
        waitFor("the next banner", () -> sdk.isPlatformBannerLoaded(FBADS_BANNER), 10000);
        assertTrue(sdk.disabledPlatforms.contains(ADMOB_BANNER));
        assertFalse(sdk.isPlatformBannerLoaded(ADMOB_BANNER));
    }

    @Test
    public void delayInitTypeWaitsForAdInitCtrl() {
        start(config("", "", String.valueOf(AdPlatform.FBADS_REWARDVIDEO.getValue()),
                "\"delayInit\":{\"0\":0,\"1\":0,\"2\":1}", ""));
        pause(1000);
        assertEquals(-1, indexOf("onAdStatus REWARDVIDEO"));
        sdk.adInitCtrl(AdType.REWARDVIDEO, true);
        waitForGame("onAdStatus REWARDVIDEO 1", 10000);
    }

    int count(String callback) {
        int n = 0;
        synchronized (received) {
            for (String r : received) {
                n += r.startsWith(callback) ? 1 : 0;
            }
        }
        return n;
    }
}
