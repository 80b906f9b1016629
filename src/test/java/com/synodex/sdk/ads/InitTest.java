package com.synodex.sdk.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: init reads the manifest flags, decrypts the shipped assets config, applies it and starts the networks. */
public class InitTest extends SdkTestBase {

    @Test
    public void initAppliesTheShippedConfigAndReportsAReadyBanner() {
        start(null);
        assertFalse(FYAdSDK.TEST_MODE);
        assertArrayEquals(new int[]{2, 1, 13, 6}, sdk.bannerOrder);
        assertArrayEquals(new int[]{3, 4, 7, 11}, sdk.interstitialOrder);
        assertArrayEquals(new int[]{8, 5}, sdk.rewardVideoOrder);
        assertTrue(sdk.enabledPlatforms.contains(AdPlatform.ADMOB.getValue()));
        assertTrue(sdk.enabledPlatforms.contains(AdPlatform.FBADS.getValue()));
        assertTrue(sdk.enabledPlatforms.contains(AdPlatform.UNITYADS.getValue()));
        waitForGame("onAdStatus BANNER 1", 10000);
    }

    @Test
    public void manifestFlagTurnsTestModeOn() {
        metaData("ad_sdk_test", "1");
        start(null);
        assertTrue(FYAdSDK.TEST_MODE);
    }

    /** An app whose package is not the config's runs on test parameters. */
    public static class OtherGame extends Activity {
        @Override
        public String getPackageName() {
            return "com.other.game";
        }
    }

    @Test
    public void configOfAnotherPackageTurnsTestModeOn() {
        activity = Robolectric.buildActivity(OtherGame.class).setup().get();
        start(null);
        waitFor("the package check", () -> FYAdSDK.TEST_MODE, 3000);
    }
}
