/*
 * Follows the same flow as the mediation adapter but uses IronSource's demand-only API, where each
 * ad is addressed by an instance id. Interstitials use the fixed FYAdSDK.ironSourceInterstitialId,
 * and rewarded videos use the placement string as the id. getInstance creates the singleton and a
 * background poll. While the static canShow flag is true, that poll reports each set-up ad kind
 * whose instance is ready through onLoaded and then clears the flag; each show call sets it back.
 * Listeners translate SDK events into callback calls and AdStatEvent records for AdLogReporter.
 * init must come before the first ready poll, since every path calls the callback it stores.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.util.AdLogReporter;
import com.google.ads.consent.ConsentStatus;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.concurrent.TimeUnit;

public class IronSourceDemandOnlyAdapter {

    static long lastAdTime = -1;
    static IronSourceDemandOnlyAdapter instance;
    /**
     * A separate static flag from the one in IronSourceAdapter; only this class's poll and show
     * methods touch it.
     */
    static boolean canShow = true;
    IronSourceBannerLayout bannerLayout = null;
    /**
     * Set only by init and read by the poll and every listener.
     */
    FYAdSDK.AdEventListener callback; //广告回调控制器

    long lastTime = -1;

    /**
     * Only set true, by setupInterstitial, so the poll ignores interstitials until setup has run.
     */
    boolean interstitialRequested = false;
    boolean rewardedRequested = false;
    /**
     * Serves both as the label passed to callbacks and as the demand-only instance id the poll
     * checks for availability.
     */
    String rewardedPlacement = "";

    /**
     * Synchronized so that the singleton and its poll are created exactly once.
     */
    public static synchronized IronSourceDemandOnlyAdapter getInstance() {
        if (instance == null) {
            instance = new IronSourceDemandOnlyAdapter();

            // 定时检查广告是否已加载完成，并通知回调
            FYAdSDK.getInstance().scheduler.scheduleWithFixedDelay(new java.lang.Runnable() {
                // The first check runs about 5 s after creation and each later one 8 s after the
                // previous run ends.
                public void run() {
                    if (canShow) {
                        // Readiness is checked on the same fixed instance id that
                        // requestInterstitial loads and showInterstitial shows.
                        if (IronSource.isISDemandOnlyInterstitialReady(FYAdSDK.ironSourceInterstitialId) && instance.interstitialRequested) {
                            instance.callback.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
                            canShow = false;
                        }
                        // Availability is checked for the stored placement, so it reflects the
                        // most recent setupRewardedVideo call.
                        if (IronSource.isISDemandOnlyRewardedVideoAvailable(instance.rewardedPlacement) && instance.rewardedRequested) {
                            instance.callback.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, instance.rewardedPlacement);
                            canShow = false;
                        }
                    }
                }
            }, 5, 8, TimeUnit.SECONDS);
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param activity
     * @param callback 广告回调控制器对象
     */
    public void init(final Activity activity, FYAdSDK.AdEventListener callback) {
        final Activity context = activity;
        this.callback = callback;

        // Demand-only mode is initialized for exactly the two ad units this class uses.
        IronSource.initISDemandOnly(context, FYAdSDK.getInstance().ironSourceAppKey,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.shouldTrackNetworkState(activity, true);
        // Same consent rule as the mediation path: skipped when no status exists, granted for
        // anything but NON_PERSONALIZED.
        if (ConsentSDK.getInstance().getConsentStatus() != null)
            IronSource.setConsent(ConsentSDK.getInstance().getConsentStatus() != ConsentStatus.NON_PERSONALIZED);
    }

    /**
     * Marks interstitials as set up, registers the demand-only listener, and starts the first
     * load.
     */
    public void setupInterstitial(final int index) {

        interstitialRequested = true;
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String s) {
                // The string the SDK passes with each event is only logged here; loaded
                // notifications come from the poll.
                SdkLogger.logError(this, s);
            }

            public void onInterstitialAdLoadFailed(String s, IronSourceError error) {
                // A null error message becomes "null" through String.valueOf.
                callback.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, String.valueOf(error.getErrorMessage()), "");
            }

            public void onInterstitialAdOpened(String s) {
            }

            public void onInterstitialAdClosed(String s) {
                callback.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL);
                // Starts a reload right after a close so the fixed instance is refilled; its
                // request stat carries index -1.
                requestInterstitial(-1);
            }

            public void onInterstitialAdShowSucceeded(String s) {
                // Records IronSource as the interstitial platform before the impression is
                // reported.
                FYAdSDK.getInstance().setInterstitialPlatform(FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue());
                callback.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
            }

            public void onInterstitialAdShowFailed(String s, IronSourceError error) {
                callback.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, String.valueOf(error.getErrorMessage()), "");
            }

            // Clicks are recorded only as a stat with click set to 1.
            public void onInterstitialAdClicked(String s) {
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.click = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }
        });
        requestInterstitial(index);
    }

    /**
     * Loads the fixed interstitial instance and queues a request stat with index; setup calls it
     * with the caller's value and each close calls it with -1.
     */
    public void requestInterstitial(final int index) {

        IronSource.loadISDemandOnlyInterstitial(FYAdSDK.ironSourceInterstitialId);
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
        adStatEvent.request = 1;
        adStatEvent.index = index;
        AdLogReporter.queueAdLog(adStatEvent);
    }

    /**
     * 播放插屏广告
     *
     * @param position
     */
    public void showInterstitial(final int position) {

        // Shows only when the fixed instance is ready; otherwise onClose with NOAD is reported at
        // once so the caller does not wait.
        if (IronSource.isISDemandOnlyInterstitialReady(FYAdSDK.ironSourceInterstitialId)) {
            IronSource.showISDemandOnlyInterstitial(FYAdSDK.ironSourceInterstitialId);
            AdStatEvent adStatEvent = new AdStatEvent();
            adStatEvent.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
            adStatEvent.adType = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
            adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
            adStatEvent.show = 1;
            adStatEvent.index = position;
            AdLogReporter.queueAdLog(adStatEvent);
            // Re-arms the poll after a successful show.
            canShow = true;
        } else {
            callback.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * 请求视频广告
     */
    public void setupRewardedVideo(final int adCacheStrategy, final String placement) {
        // The placement is stored both as the callback label and as the instance id that the poll
        // checks.
        rewardedPlacement = placement;
        rewardedRequested = true;
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            // Opening the video counts as the impression: the callback fires and a show stat is
            // queued.
            public void onRewardedVideoAdOpened(String s) {
                callback.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, placement);
                AdStatEvent videoStatEvent = new AdStatEvent();
                videoStatEvent.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                videoStatEvent.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                videoStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                videoStatEvent.show = 1;
                AdLogReporter.queueAdLog(videoStatEvent);
            }

            public void onRewardedVideoAdClosed(String s) {
                callback.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO);
            }

            public void onRewardedVideoAvailabilityChanged(String s, boolean b) {
                // Availability changes are only logged as the id, a space, then the flag; the
                // callback hears about loads from the poll.
                SdkLogger.logError(this, s + " " + b);
            }

            public void onRewardedVideoAdRewarded(String s, Placement placement) {
                // The reward amount is always 1, and showOver marks a completed video.
                callback.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, 1);
                AdStatEvent videoStatEvent = new AdStatEvent();
                videoStatEvent.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                videoStatEvent.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                videoStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                videoStatEvent.showOver = 1;
                AdLogReporter.queueAdLog(videoStatEvent);
            }

            public void onRewardedVideoAdShowFailed(String s, IronSourceError error) {
                // Reports the setup placement string captured from the enclosing method, not the
                // SDK's argument.
                callback.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, String.valueOf(error.getErrorMessage()), placement);
            }

            // The SDK's Placement parameter shadows the setup placement here; only a click stat is
            // queued.
            public void onRewardedVideoAdClicked(String s, Placement placement) {
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.click = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }
        });

        // The request is logged at setup, with adCacheStrategy stored as the index.
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
        adStatEvent.request = 1;
        adStatEvent.index = adCacheStrategy;
        AdLogReporter.queueAdLog(adStatEvent);

    }

    /**
     * 播放视频广告
     */
    public void showRewardedVideo(int position, String placement) {
        // Availability is checked for the caller's placement, which can differ from the stored one
        // the poll watches. canShow is re-armed and the show stat logged whether or not a video
        // played.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(placement)) {
            FYAdSDK.getInstance().setRewardVideoPlatform(FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue());
            IronSource.showISDemandOnlyRewardedVideo(placement);
        }
        canShow = true;
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
        adStatEvent.show = 1;
        adStatEvent.index = position;
        AdLogReporter.queueAdLog(adStatEvent);
    }


    /**
     * Forwards the host activity's pause to IronSource; pair it with onResume.
     */
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }
}
