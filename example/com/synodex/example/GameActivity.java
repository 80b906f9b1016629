/*
 * Starts the ad SDK singleton from onCreate with a listener that turns every callback into a text
 * line in received. It also reports one purchase as a JSON event. The SDK's onPause and onResume
 * are called from the Activity's own. When onAdStatus reports opt 1 for an ad type, showOnce shows
 * that type at most once for the life of the Activity, on the main thread.
 */
package com.synodex.example;

import android.app.Activity;
import android.os.Bundle;

import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A game's Activity, as a game uses the SDK: init, report a purchase, forward pause / resume, show each ad type once it is ready. */
public class GameActivity extends Activity {
    /**
     * Every listener callback as a text line, in arrival order; it is filled only through the
     * synchronized print.
     */
    public final List<String> received = new ArrayList<>();
    /**
     * Ad types already shown; only showOnce reads or changes it.
     */
    private final Set<AdType> shown = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every callback of this listener goes through print, so each one is logged before
        // anything else happens.
        FYAdSDK.getInstance().init(this, new FYAdSDK.AdsUtilsListener() {
            public void onLoaded(AdType adType, AdPlatform adPlatform) { print("onLoaded " + adType + " " + adPlatform); }
            public void onRequest(AdType adType, AdPlatform adPlatform) { print("onRequest " + adType + " " + adPlatform); }
            public void onReward(AdType adType, AdPlatform adPlatform, int type) { print("onReward " + adType + " " + adPlatform + " " + type); }
            public void onClose(AdType adType, AdPlatform adPlatform) { print("onClose " + adType + " " + adPlatform); }
            public void onError(AdType adType, AdPlatform adPlatform, String placeId) { print("onError " + adType + " " + adPlatform + " " + placeId); }
            public void onImpression(AdType adType, AdPlatform adPlatform) { print("onImpression " + adType + " " + adPlatform); }

            public void onAdStatus(AdType adType, int opt, String placeId) {
                print("onAdStatus " + adType + " " + opt + " " + placeId);
                // Only opt 1 leads to a show; any other value is only logged.
                if (opt == 1) {
                    showOnce(adType);
                }
            }
        });
        // a purchase in the game: the SDK reports it to the report server
        FYAdSDK.getInstance().eventLog("{\"eventType\":1,\"buyMoney\":0.99,\"buyProductName\":\"gems\"}");
    }

    private void showOnce(final AdType adType) {
        // Set.add returns false for a type already present, so a second opt 1 for BANNER is logged
        // but shows nothing.
        if (!shown.add(adType)) {
            return;
        }
        // The show call is moved to the main thread, whatever thread delivered onAdStatus.
        runOnUiThread(new Runnable() {
            public void run() {
                if (adType == AdType.BANNER) {
                    FYAdSDK.getInstance().showBannerAd();
                } else if (adType == AdType.INTERSTITIAL) {
                    FYAdSDK.getInstance().showInterstitialAd();
                } else {
                    // Any type that is neither BANNER nor INTERSTITIAL ends here and shows the
                    // rewarded video.
                    FYAdSDK.getInstance().showRewardeVideodAd();
                }
            }
        });
    }

    /**
     * Synchronized so that callbacks arriving on different threads never add to the unsynchronized
     * ArrayList at the same time.
     */
    private synchronized void print(String line) {
        received.add(line);
        System.out.println("game: " + line);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK hears of the pause after the Activity has handled it; onResume below does the
        // same for resume.
        FYAdSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYAdSDK.getInstance().onResume(this);
    }
}
