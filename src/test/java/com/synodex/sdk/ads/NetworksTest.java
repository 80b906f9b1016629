package com.synodex.sdk.ads;

import static com.synodex.sdk.ads.FYAdSDK.AdPlatform.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.synodex.ads.R;
import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 12: each network's formats load, show and close through its manager, driven as a game drives FYAdSDK. */
public class NetworksTest extends SdkTestBase {
    static AdType typeOf(AdPlatform p) {
        return p.name().contains("BANNER") ? AdType.BANNER : p.name().contains("REWARDVIDEO") ? AdType.REWARDVIDEO : AdType.INTERSTITIAL;
    }

    /**
     * A fresh SDK whose orders hold only these formats (one per type); then, for each in turn, as a game:
     * wait until its type is ready, show it, see its impression (and reward), and close it.
     */
    void cycle(String params, AdPlatform... formats) {
        stopSdk();
        shadowOf(Looper.getMainLooper()).idle(); // answers still due to the previous SDK
        try {
            resetSdk();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        received.clear();
        String[] orders = {"", "", ""};
        for (AdPlatform p : formats) {
            orders[typeOf(p).ordinal()] = String.valueOf(p.getValue());
        }
        start(config(orders[0], orders[1], orders[2], "", params));
        for (AdPlatform p : formats) {
            AdType type = typeOf(p);
            waitForGame("onAdStatus " + type + " 1", 10000);
            ViewGroup content = activity.findViewById(android.R.id.content);
            final List<View> before = children(content);
            if (type == AdType.BANNER) {
                sdk.showBannerAd();
            } else if (type == AdType.INTERSTITIAL) {
                sdk.showInterstitialAd();
            } else {
                sdk.showRewardeVideodAd();
            }
            waitForGame("onImpression " + type + " " + p, 10000);
            if (type == AdType.BANNER) {
                final List<View> banner = children(content);
                banner.removeAll(before);
                assertFalse(p + " on screen", banner.isEmpty());
                sdk.closeBannerAd();
                waitFor(p + " off screen", () -> banner.get(0).getParent() == null, 10000);
                continue;
            }
            for (int closeButton : new int[]{R.id.fb_native_interstitial_close_btn, R.id.admob_native_interstitial_close_btn}) {
                View button = activity.findViewById(closeButton);
                if (button != null && button.isShown()) {
                    button.performClick(); // native interstitials close only through their close button
                }
            }
            waitForGame("onClose " + type + " " + p, 10000);
            if (type == AdType.REWARDVIDEO) {
                int reward = indexOf("onReward REWARDVIDEO " + p + " 1");
                assertTrue(p + " rewarded before its close: " + received, reward >= 0 && reward < indexOf("onClose " + type + " " + p));
            }
        }
    }

    static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            views.add(group.getChildAt(i));
        }
        return views;
    }

    @Test
    public void adMob() {
        cycle("", ADMOB_BANNER, ADMOB_INTERSTITIAL, ADMOB_REWARDVIDEO);
        cycle("", ADMOB_NATIVEBANNER, ADMOB_NATIVEINTERSTITIAL);
        cycle("", ADMOB_VIDEOINTERSTITIAL);
    }

    @Test
    public void adx() {
        cycle("", ADX_BANNER, ADX_INTERSTITIAL, ADX_REWARDVIDEO);
    }

    @Test
    public void facebook() {
        cycle("", FBADS_BANNER, FBADS_INTERSTITIAL, FBADS_REWARDVIDEO);
        cycle("", FBADS_NATIVEBANNER, FBADS_NATIVEINTERSTITIAL);
    }

    /** Unity's initialize announces both placements, and showing either drops both: one SDK per format. */
    @Test
    public void unity() {
        cycle("", UNITYADS_VIDEO);
        cycle("", UNITYADS_REWARDVIDEO);
    }

    @Test
    public void appLovin() {
        metaData("applovin.sdk.key", "al_key");
        cycle("", APPLOVIN_BANNER, APPLOVIN_INTERSTITIAL, APPLOVIN_REWARDVIDEO);
    }

    @Test
    public void vungle() {
        cycle("", VUNGLE_INTERSTITIAL, VUNGLE_REWARDVIDEO);
    }

    /** The adapters report loads from a poll every 8 s, the first 5 s after init: both formats share one SDK per mode. */
    @Test
    public void ironSourceMediationAndDemandOnly() throws Exception {
        setStatic(IronSourceAdapter.class, "canShow", true);
        cycle("\"IRONSOURCE_INTERSTITIAL_ID\":\"DefaultInterstitial\",\"IRONSOURCE_REWARDVIDEO_ID\":\"DefaultRewardedVideo\"",
                IRONSOURCE_INTERSTITIAL, IRONSOURCE_REWARDVIDEO);
        assertNotNull(IronSourceAdapter.instance);
        assertNull(IronSourceDemandOnlyAdapter.instance);
        setStatic(IronSourceDemandOnlyAdapter.class, "canShow", true);
        cycle("\"IRONSOURCE_INTERSTITIAL_ID\":\"is_i\",\"IRONSOURCE_REWARDVIDEO_ID\":\"is_rv\"", IRONSOURCE_INTERSTITIAL, IRONSOURCE_REWARDVIDEO);
        assertNotNull(IronSourceDemandOnlyAdapter.instance);
        assertNull(IronSourceAdapter.instance);
    }

    @Test
    public void touTiao() {
        cycle("", TTSDK_BANNER, TTSDK_INTERSTITIAL, TTSDK_REWARDVIDEO);
        cycle("", TTSDK_FSINTERSTITIAL);
    }
}
