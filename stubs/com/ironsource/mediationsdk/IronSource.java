// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): only what IronSourceAdapter and IronSourceDemandOnlyAdapter call.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Static, like the real SDK: it keeps the app key and the listeners set on it.
 * Mediation mode: init(), loadInterstitial(), showInterstitial(), showRewardedVideo().
 * Demand-only mode: initISDemandOnly() and the ...ISDemandOnly...(instanceId) methods.
 * The rewarded video is never loaded by the app: it becomes available some time after init (posted),
 * is used up by a show, and becomes available again (posted) after it closed.
 * The ready queries are asked from a background scheduler too, hence the volatile fields and synchronized sets.
 */
public class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static volatile String appKey;
    private static volatile boolean interstitialUnit;
    private static volatile boolean rewardedUnit;
    private static volatile InterstitialListener interstitialListener;
    private static volatile RewardedVideoListener rewardedVideoListener;
    private static volatile ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;
    // mediation: an interstitial is loaded
    private static volatile boolean interstitialReady;
    // mediation: the rewarded video is available; demand-only: the rewarded videos came up after init
    private static volatile boolean rewardedVideoAvailable;
    // demand-only: instance ids with a loaded interstitial
    private static final Set<String> readyInterstitials = Collections.synchronizedSet(new HashSet<String>());
    // demand-only: instance ids whose rewarded video was shown and has not come back yet
    private static final Set<String> shownRewardedVideos = Collections.synchronizedSet(new HashSet<String>());

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        start(appKey, adUnits, false);
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        start(appKey, adUnits, true);
    }

    /**
     * Nothing is fetched over the network: the rewarded video is marked available one main-loop
     * post later, where the real SDK makes it available only once an ad has loaded.
     */
    private static void start(String key, AD_UNIT[] adUnits, final boolean demandOnly) {
        appKey = key;
        interstitialUnit = adUnits.length == 0 || Arrays.asList(adUnits).contains(AD_UNIT.INTERSTITIAL);
        rewardedUnit = adUnits.length == 0 || Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO);
        interstitialReady = false;
        rewardedVideoAvailable = false;
        readyInterstitials.clear();
        shownRewardedVideos.clear();
        if (isEmpty(key) || !rewardedUnit) {
            return;
        }
        post(() -> {
            rewardedVideoAvailable = true;
            RewardedVideoListener l = rewardedVideoListener;
            if (!demandOnly && l != null) {
                l.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    /**
     * These four do nothing here; the real SDK uses them for network tracking, consent and the
     * activity lifecycle.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setConsent(boolean consent) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    // ---- mediation: interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Every load succeeds after one post once init had a key and the interstitial unit; the real
     * SDK can also fail for lack of fill or network.
     */
    public static void loadInterstitial() {
        final String key = appKey;
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (isEmpty(key) || !interstitialUnit) {
                if (l != null) {
                    l.onInterstitialAdLoadFailed(new IronSourceError(508, "init was not called with an app key"));
                }
                return;
            }
            interstitialReady = true;
            if (l != null) {
                l.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * No ad is displayed: opened, show succeeded and closed arrive in one post, where the real SDK
     * reports closed only when the user dismisses the ad.
     */
    public static void showInterstitial() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) {
                return;
            }
            if (!ready) {
                l.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial loaded"));
                return;
            }
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    // ---- mediation: rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /**
     * Plays nothing and always rewards with a new Placement(); the real SDK rewards by the
     * placement's settings after the video ends, and availability comes back only when another ad
     * loads.
     */
    public static void showRewardedVideo() {
        final boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        post(() -> {
            RewardedVideoListener l = rewardedVideoListener;
            if (!available) {
                if (l != null) {
                    l.onRewardedVideoAdShowFailed(new IronSourceError(509, "no rewarded video available"));
                }
                return;
            }
            if (l != null) {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAvailabilityChanged(false);
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(new Placement());
                l.onRewardedVideoAdClosed();
            }
            post(() -> {
                rewardedVideoAvailable = true;
                RewardedVideoListener l2 = rewardedVideoListener;
                if (l2 != null) {
                    l2.onRewardedVideoAvailabilityChanged(true);
                }
            });
        });
    }

    // ---- demand-only: interstitial

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        final String key = appKey;
        post(() -> {
            ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
            if (isEmpty(key) || !interstitialUnit || isEmpty(instanceId)) {
                if (l != null) {
                    String message = isEmpty(instanceId) ? "empty instance id" : "initISDemandOnly was not called with an app key";
                    l.onInterstitialAdLoadFailed(instanceId, new IronSourceError(508, message));
                }
                return;
            }
            readyInterstitials.add(instanceId);
            if (l != null) {
                l.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = readyInterstitials.remove(instanceId);
        post(() -> {
            ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
            if (l == null) {
                return;
            }
            if (!ready) {
                l.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no interstitial loaded"));
                return;
            }
            l.onInterstitialAdOpened(instanceId);
            l.onInterstitialAdShowSucceeded(instanceId);
            l.onInterstitialAdClosed(instanceId);
        });
    }

    // ---- demand-only: rewarded video

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return rewardedVideoAvailable && !isEmpty(instanceId) && !shownRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean available = isISDemandOnlyRewardedVideoAvailable(instanceId);
        if (available) {
            shownRewardedVideos.add(instanceId);
        }
        post(() -> {
            ISDemandOnlyRewardedVideoListener l = demandOnlyRewardedVideoListener;
            if (!available) {
                if (l != null) {
                    l.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no rewarded video available"));
                }
                return;
            }
            if (l != null) {
                l.onRewardedVideoAdOpened(instanceId);
                l.onRewardedVideoAvailabilityChanged(instanceId, false);
                l.onRewardedVideoAdRewarded(instanceId, new Placement());
                l.onRewardedVideoAdClosed(instanceId);
            }
            post(() -> {
                shownRewardedVideos.remove(instanceId);
                ISDemandOnlyRewardedVideoListener l2 = demandOnlyRewardedVideoListener;
                if (l2 != null) {
                    l2.onRewardedVideoAvailabilityChanged(instanceId, true);
                }
            });
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
