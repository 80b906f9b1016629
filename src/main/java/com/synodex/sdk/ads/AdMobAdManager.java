/*
 * Keeps one lazily created instance that drives the Google Mobile Ads SDK for every format it
 * handles. Each load method creates its ad or loader on first use and sends the shared,
 * consent-aware adRequest. The listeners report fills, errors, impressions, clicks and closes to
 * the callback stored by init, and queue stat events through AdLogReporter. Show methods check the
 * loaded state and do view work on the activity's UI thread; when nothing is ready they report
 * onClose with NOAD. Interstitials, native interstitials and reward videos reload after closing.
 * release() resets every field at once, while the old views and ads are destroyed on the UI
 * thread.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synodex.ads.R;
import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.util.AdErrorTranslator;
import com.synodex.sdk.util.AdLogReporter;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * AdMob: banner, native banner, interstitial, video interstitial, native interstitial and
 * reward video (one per placement), in the form of {@link AdManager}.
 */
public class AdMobAdManager {
    /**
     * Receives every load, error, impression, click, close and reward event; init has to set it
     * before any ad event arrives, since the listeners call it without a null check.
     */
    FYAdSDK.AdEventListener callback;
    /**
     * Every load of every format sends this one request; applyConsent replaces it, so only loads
     * started after a consent change carry the new setting.
     */
    AdRequest adRequest;

    AdView bannerView = null;
    /**
     * Set on the first banner fill and cleared only by release; showBanner requires it, so nothing
     * shows before that first fill.
     */
    boolean bannerLoaded = false;

    AdLoader nativeBannerLoader = null;
    UnifiedNativeAd nativeBannerAd = null;
    /**
     * Inflated on the first show and reused; each later show rebinds it to the current
     * nativeBannerAd.
     */
    UnifiedNativeAdView nativeBannerView = null;

    InterstitialAd interstitialAd = null;
    InterstitialAd videoInterstitialAd = null;

    AdLoader nativeInterstitialLoader = null;
    // loaded and not shown yet
    UnifiedNativeAd nativeInterstitialAd = null;
    // on screen
    UnifiedNativeAd shownNativeInterstitialAd = null;
    /**
     * Inflated on the first show and reused for every later native interstitial.
     */
    UnifiedNativeAdView nativeInterstitialView = null;

    /**
     * Keyed by the full placement id, suffix included; an entry is added on the first load of that
     * placement, and release replaces the map rather than clearing it.
     */
    Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();

    // the native banner's refresh counts from here: its last show or click
    long lastClickTime = -1;

    /**
     * Created by the first getInstance call; only getInstance synchronizes on the class.
     */
    static AdMobAdManager instance;

    /**
     * The first call also applies the current consent, so adRequest is built before any load can
     * use it.
     */
    public static synchronized AdMobAdManager getInstance() {
        if (instance == null) {
            instance = new AdMobAdManager();
            SdkLogger.logError("synodexSDKa", "admob manager init " + instance);
            instance.applyConsent(ConsentSDK.getInstance().getConsentStatus());
        }
        return instance;
    }

    // builds the request with the test device and, for NON_PERSONALIZED, npa=1
    public void applyConsent(ConsentStatus status) {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        String testDevice = FYAdSDK.getInstance().getTestDevice();
        // The test device is added only when it is non-null and non-empty.
        if (!AdErrorTranslator.isEmpty(testDevice)) {
            requestBuilder.addTestDevice(testDevice);
            SdkLogger.logSdkError("sdkLogic", "set admob Test Device " + testDevice);
        }
        // Only NON_PERSONALIZED adds the npa extras; any other status, null included, gives a
        // request without them.
        if (status == ConsentStatus.NON_PERSONALIZED) {
            SdkLogger.logSdkError(this, "AdMob InEea请求非个性化广告");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adRequest = requestBuilder.build();
    }

    /**
     * Stores the callback and starts the Mobile Ads SDK; call it after getInstance and before any
     * load.
     */
    public void init(Activity activity, FYAdSDK.AdEventListener callback) {
        this.callback = callback;
        MobileAds.initialize(activity);
        SdkLogger.logError(this, "AdMob init");
    }

    // ---------- banner ----------

    public void loadBanner(int index) {
        // The banner view is created once and reused for every load; a banner size of 0 gives the
        // fixed BANNER size, and any other value gives SMART_BANNER.
        if (bannerView == null) {
            bannerView = new AdView(FYAdSDK.getInstance().getActivity());
            bannerView.setAdSize(FYAdSDK.getInstance().getBannerSize() == 0 ? AdSize.BANNER : AdSize.SMART_BANNER);
            bannerView.setAdUnitId(FYAdSDK.admobBannerId);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    logFill(FYAdSDK.AdPlatform.ADMOB_BANNER);
                    bannerLoaded = true;
                    // A fill is shown at once only when the AdMob banner is already FYAdSDK's
                    // current banner platform, so a reload refreshes it without displacing another
                    // platform's banner.
                    if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.ADMOB_BANNER.getValue()) {
                        showBanner(-1);
                    }
                    callback.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_BANNER, "");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    SdkLogger.logSdkError(this, "AdMob banner 加载失败 " + errorCode);
                    callback.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_BANNER, String.valueOf(errorCode), "");
                }

                @Override
                public void onAdClicked() {
                    logClick(FYAdSDK.AdPlatform.ADMOB_BANNER);
                    callback.onClickLimit(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_BANNER, "");
                }
            });
        }
        // A load already in flight is not restarted, and no request is logged for this call.
        if (bannerView.isLoading()) {
            return;
        }
        bannerView.loadAd(adRequest);
        logRequest(FYAdSDK.AdPlatform.ADMOB_BANNER, index);
    }

    public void showBanner(final int index) {
        // Nothing shows before the first fill, during a reload, or while FYAdSDK has banners
        // switched off.
        if (bannerView == null || !bannerLoaded || bannerView.isLoading() || !FYAdSDK.getInstance().bannerShowing) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    addToScreen(bannerView);
                    SdkLogger.logError(this, "admob bannerAdView " + bannerView);
                    // Recording the platform makes later fills of this view show themselves (see
                    // onAdLoaded).
                    FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.ADMOB_BANNER.getValue());
                    logShow(FYAdSDK.AdPlatform.ADMOB_BANNER, index);
                    callback.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_BANNER, "", bannerView.getMediationAdapterClassName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only detaches the view; bannerView and its loaded state stay for the next show.
     */
    public void removeBanner() {
        removeFromScreen(bannerView);
    }

    // ---------- native banner ----------

    public void loadNativeBanner(int index) {
        if (nativeBannerLoader == null) {
            nativeBannerLoader = new AdLoader.Builder(FYAdSDK.getInstance().getActivity(), FYAdSDK.admobNativeBannerId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The previous ad is held until the new one is stored and its show is
                            // requested, and only then destroyed.
                            UnifiedNativeAd old = nativeBannerAd;
                            nativeBannerAd = unifiedNativeAd;
                            logFill(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER);
                            if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                // refresh: the new ad replaces the one on screen
                                showNativeBanner(-1);
                            }
                            callback.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, "");
                            if (old != null) {
                                old.destroy();
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            SdkLogger.logSdkError(this, "AdMob native banner 加载失败 " + errorCode);
                            callback.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, String.valueOf(errorCode), "");
                        }

                        @Override
                        public void onAdClicked() {
                            // A click restarts the refresh interval that getLastClickTime reports.
                            lastClickTime = System.currentTimeMillis();
                            logClick(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER);
                            callback.onClickLimit(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, "");
                        }
                    })
                    .build();
        }
        // As with the banner, an in-flight load is neither repeated nor logged.
        if (nativeBannerLoader.isLoading()) {
            return;
        }
        nativeBannerLoader.loadAd(adRequest);
        logRequest(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, index);
    }

    public void showNativeBanner(final int index) {
        // Needs a filled ad and banners switched on; the view work is posted to the UI thread.
        if (nativeBannerAd == null || !FYAdSDK.getInstance().bannerShowing) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (nativeBannerView == null) {
                        nativeBannerView = (UnifiedNativeAdView) FYAdSDK.getInstance().getActivity().getLayoutInflater()
                                .inflate(R.layout.admob_native_banner, null);
                    }
                    bindNativeAd(nativeBannerView, nativeBannerAd);
                    addToScreen(nativeBannerView);
                    FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER.getValue());
                    // Each show also resets lastClickTime, so the refresh interval counts from the
                    // moment the ad was displayed.
                    lastClickTime = System.currentTimeMillis();
                    logShow(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, index);
                    callback.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Detaches the view only; nativeBannerAd is kept, so a later showNativeBanner puts it back.
     */
    public void removeNativeBanner() {
        removeFromScreen(nativeBannerView);
    }

    // FYAdSDK calls this when the native banner has been on screen 2 minutes without a click
    public void refreshBanner(final int index) {
        // Does nothing before the first loadNativeBanner or while banners are off. A fill from
        // this load replaces the ad on screen if the native banner is still the current banner
        // platform.
        if (nativeBannerLoader == null || !FYAdSDK.getInstance().bannerShowing) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkLogger.logSdkError(this, "刷新 AdMob native banner");
                loadNativeBanner(index);
            }
        });
    }

    /**
     * -1 until the first show or click, and again after release.
     */
    public long getLastClickTime() {
        return lastClickTime;
    }

    // ---------- interstitial and video interstitial ----------

    public void loadInterstitial(int index) {
        // Created once and reused; the shared loader below skips an ad that is loaded or loading.
        if (interstitialAd == null) {
            interstitialAd = createInterstitial(FYAdSDK.admobInterstitialId, FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL);
        }
        loadInterstitialAd(interstitialAd, FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL, index);
    }

    public void showInterstitial(int index) {
        showInterstitialAd(interstitialAd, FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL, index);
    }

    /**
     * Same flow as loadInterstitial, on its own ad object, ad unit and platform value.
     */
    public void loadVideoInterstitial(int index) {
        if (videoInterstitialAd == null) {
            videoInterstitialAd = createInterstitial(FYAdSDK.admobVideoInterstitialId, FYAdSDK.AdPlatform.ADMOB_VIDEOINTERSTITIAL);
        }
        loadInterstitialAd(videoInterstitialAd, FYAdSDK.AdPlatform.ADMOB_VIDEOINTERSTITIAL, index);
    }

    public void showVideoInterstitial(int index) {
        showInterstitialAd(videoInterstitialAd, FYAdSDK.AdPlatform.ADMOB_VIDEOINTERSTITIAL, index);
    }

    /**
     * Builds one interstitial whose listener captures platform, so both interstitial kinds share
     * this code and each reports under its own platform.
     */
    private InterstitialAd createInterstitial(String adUnitId, final FYAdSDK.AdPlatform platform) {
        final InterstitialAd ad = new InterstitialAd(FYAdSDK.getInstance().getActivity());
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                logFill(platform);
                callback.onLoaded(FYAdSDK.AdType.INTERSTITIAL, platform, "");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                SdkLogger.logSdkError(this, "AdMob " + platform.name() + " 加载失败 " + errorCode);
                callback.onError(FYAdSDK.AdType.INTERSTITIAL, platform, String.valueOf(errorCode), "");
            }

            @Override
            public void onAdOpened() {
                // The interstitial platform is recorded when the ad actually opens, not when show
                // is called.
                FYAdSDK.getInstance().setInterstitialPlatform(platform.getValue());
                callback.onImpression(FYAdSDK.AdType.INTERSTITIAL, platform, "", ad.getMediationAdapterClassName());
            }

            @Override
            public void onAdClicked() {
                logClick(platform);
                callback.onClickLimit(FYAdSDK.AdType.INTERSTITIAL, platform, "");
            }

            @Override
            public void onAdClosed() {
                callback.onClose(FYAdSDK.AdType.INTERSTITIAL, platform);
                // Reloading right after close keeps an ad ready for the next show; -1 is the index
                // this class passes for every load or show it starts itself.
                loadInterstitialAd(ad, platform, -1);
            }
        });
        return ad;
    }

    private void loadInterstitialAd(InterstitialAd ad, FYAdSDK.AdPlatform platform, int index) {
        // A loaded ad is kept rather than replaced, so calling load again while one waits sends
        // and logs nothing.
        if (ad.isLoaded() || ad.isLoading()) {
            return;
        }
        ad.loadAd(adRequest);
        logRequest(platform, index);
    }

    private void showInterstitialAd(InterstitialAd ad, FYAdSDK.AdPlatform platform, int index) {
        // ad is null when the matching load method was never called.
        if (ad != null && ad.isLoaded()) {
            ad.show();
            logShow(platform, index);
        } else {
            SdkLogger.logSdkError(this, "AdMob " + platform.name() + " 未加载");
            // With nothing to show, onClose with NOAD is reported instead of an error, so the
            // caller carries on as if an ad had closed.
            callback.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    // ---------- native interstitial ----------

    public void loadNativeInterstitial(int index) {
        if (nativeInterstitialLoader == null) {
            nativeInterstitialLoader = new AdLoader.Builder(FYAdSDK.getInstance().getActivity(), FYAdSDK.admobNativeBannerId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // A new ad replaces and destroys any one still waiting to be shown.
                            if (nativeInterstitialAd != null) {
                                nativeInterstitialAd.destroy();
                            }
                            nativeInterstitialAd = unifiedNativeAd;
                            logFill(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL);
                            callback.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, "");
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            SdkLogger.logSdkError(this, "AdMob native interstitial 加载失败 " + errorCode);
                            callback.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, String.valueOf(errorCode), "");
                        }

                        @Override
                        public void onAdClicked() {
                            logClick(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL);
                            callback.onClickLimit(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, "");
                        }
                    })
                    .build();
        }
        // Together with the listener, this keeps at most one unshown native interstitial: no load
        // starts while one waits or a load is in flight.
        if (nativeInterstitialAd != null || nativeInterstitialLoader.isLoading()) {
            return;
        }
        nativeInterstitialLoader.loadAd(adRequest);
        logRequest(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, index);
    }

    public void showNativeInterstitial(final int index) {
        if (nativeInterstitialAd == null) {
            SdkLogger.logSdkError(this, "AdMob native interstitial 未加载");
            callback.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
            return;
        }
        // The ad leaves the waiting slot before the UI work is posted, so a second show reports
        // NOAD and a load during display can fetch the next one.
        final UnifiedNativeAd ad = nativeInterstitialAd;
        nativeInterstitialAd = null;
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The view and its close button handler are set up once, on the first show;
                    // later shows only rebind.
                    if (nativeInterstitialView == null) {
                        nativeInterstitialView = (UnifiedNativeAdView) FYAdSDK.getInstance().getActivity().getLayoutInflater()
                                .inflate(R.layout.admob_native_interstitial, null);
                        nativeInterstitialView.setMediaView((MediaView) nativeInterstitialView.findViewById(R.id.admob_native_media));
                        Button closeBtn = nativeInterstitialView.findViewById(R.id.admob_native_interstitial_close_btn);
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkLogger.logError(this, "AdMob native_interstitial_close_btn click");
                                closeNativeInterstitial();
                            }
                        });
                    }
                    // Kept so closeNativeInterstitial can destroy the ad that is actually on
                    // screen.
                    shownNativeInterstitialAd = ad;
                    bindNativeAd(nativeInterstitialView, ad);
                    // Detached first in case it is still attached, then laid over the whole
                    // content area.
                    removeFromParent(nativeInterstitialView);
                    FYAdSDK.getInstance().getActivity().addContentView(nativeInterstitialView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    FYAdSDK.getInstance().setInterstitialPlatform(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue());
                    logShow(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, index);
                    callback.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs from the close button on the UI thread: removes the overlay, destroys the shown ad,
     * reports the close and preloads the next one with index -1.
     */
    private void closeNativeInterstitial() {
        removeFromParent(nativeInterstitialView);
        if (shownNativeInterstitialAd != null) {
            shownNativeInterstitialAd.destroy();
            shownNativeInterstitialAd = null;
        }
        callback.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL);
        loadNativeInterstitial(-1);
    }

    // ---------- reward video (one per placement) ----------

    public void loadRewardVideo(int index, final String placeId) {
        // One RewardedVideoAd is created per placement id on first use; its listener captures
        // placeId so every callback reports that placement.
        RewardedVideoAd rewardedAd = rewardedVideoAds.get(placeId);
        if (rewardedAd == null) {
            final RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(FYAdSDK.getInstance().getActivity());
            ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    logFill(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO);
                    callback.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, placeId);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    SdkLogger.logError(this, "AdMob reward video opened " + placeId);
                }

                @Override
                public void onRewardedVideoStarted() {
                    callback.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, placeId, ad.getMediationAdapterClassName());
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    callback.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO);
                    // The same placement reloads as soon as its video closes.
                    loadRewardVideo(-1, placeId);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    SdkLogger.logSdkError(this, "AdMob 激励视频奖励 " + rewardItem.getType() + " " + rewardItem.getAmount());
                    // The callback always receives 1; the item's own type and amount go only to
                    // the log.
                    callback.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, 1);
                    // A separate stat event with showOver set marks the completed reward.
                    AdStatEvent event = newEvent(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, -1);
                    event.showOver = 1;
                    AdLogReporter.queueAdLog(event);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // Leaving the app from the video is what this class counts as a reward-video
                    // click.
                    logClick(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO);
                    callback.onClickLimit(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, placeId);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    SdkLogger.logSdkError(this, "AdMob 激励视频加载失败 " + errorCode + " " + placeId);
                    callback.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, String.valueOf(errorCode), placeId);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    SdkLogger.logError(this, "AdMob reward video completed " + placeId);
                }
            });
            rewardedVideoAds.put(placeId, ad);
            rewardedAd = ad;
        }
        // a placement may carry an "_ext<n>" suffix: the ad unit is the id without it
        rewardedAd.loadAd(placeId == null ? null : placeId.replaceAll("_ext\\d+$", ""), adRequest);
        logRequest(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, index);
    }

    /**
     * Looks the ad up by the full placement id, suffix included, and records the platform before
     * showing.
     */
    public void showRewardVideo(int index, String placeId) {
        RewardedVideoAd rewardedAd = rewardedVideoAds.get(placeId);
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            FYAdSDK.getInstance().setRewardVideoPlatform(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO.getValue());
            rewardedAd.show();
            logShow(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, index);
        } else {
            SdkLogger.logSdkError(this, "AdMob 激励视频未加载 " + placeId);
            callback.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
        }
    }

    public void release() {
        // Fields are copied to locals and reset at once, so loads after release build fresh
        // objects while the old ones are torn down on the UI thread.
        final AdView banner = bannerView;
        final UnifiedNativeAdView nativeBanner = nativeBannerView;
        final UnifiedNativeAdView nativeInterstitial = nativeInterstitialView;
        final UnifiedNativeAd[] nativeAds = {nativeBannerAd, nativeInterstitialAd, shownNativeInterstitialAd};
        final Map<String, RewardedVideoAd> rewardedAds = rewardedVideoAds;
        bannerView = null;
        bannerLoaded = false;
        nativeBannerLoader = null;
        nativeBannerAd = null;
        nativeBannerView = null;
        interstitialAd = null;
        videoInterstitialAd = null;
        nativeInterstitialLoader = null;
        nativeInterstitialAd = null;
        shownNativeInterstitialAd = null;
        nativeInterstitialView = null;
        // A new map replaces the old one, so the posted task still iterates the old entries.
        rewardedVideoAds = new HashMap<>();
        lastClickTime = -1;
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Views are detached before anything is destroyed; only the banner view gets
                    // its own destroy call, and the native ads are destroyed through the array.
                    removeFromParent(banner);
                    if (banner != null) {
                        banner.destroy();
                    }
                    removeFromParent(nativeBanner);
                    removeFromParent(nativeInterstitial);
                    for (UnifiedNativeAd ad : nativeAds) {
                        if (ad != null) {
                            ad.destroy();
                        }
                    }
                    for (RewardedVideoAd ad : rewardedAds.values()) {
                        ad.destroy(FYAdSDK.getInstance().getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ---------- helpers ----------

    private void bindNativeAd(UnifiedNativeAdView adView, UnifiedNativeAd ad) {
        TextView headline = adView.findViewById(R.id.admob_native_headline);
        TextView body = adView.findViewById(R.id.admob_native_body);
        Button callToAction = adView.findViewById(R.id.admob_native_call_to_action);
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        callToAction.setText(ad.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(ad);
    }

    // shows a banner view at FYAdSDK's banner position
    private void addToScreen(View view) {
        // addContentView throws for a view that still has a parent, and the same banner view is
        // re-added on every refresh, so it is detached first.
        removeFromParent(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width and its own height, placed by FYAdSDK's banner position value used as the
        // FrameLayout gravity.
        params.gravity = FYAdSDK.getInstance().getBannerPosition();
        FYAdSDK.getInstance().getActivity().addContentView(view, params);
    }

    /**
     * Null views are skipped; removal is posted because view changes belong on the UI thread.
     */
    private void removeFromScreen(final View view) {
        if (view == null) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeFromParent(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No-op for null or unattached views; callers run it on the UI thread.
     */
    private static void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Every event names ADMOB as the network, the specific format as adType, and FYAdSDK's current
     * ad place.
     */
    private static AdStatEvent newEvent(FYAdSDK.AdPlatform adType, int index) {
        AdStatEvent event = new AdStatEvent();
        event.adPlatform = FYAdSDK.AdPlatform.ADMOB.getValue();
        event.adType = adType.getValue();
        event.adPlace = FYAdSDK.getInstance().getAdPlace();
        event.index = index;
        return event;
    }

    /**
     * Each of the four loggers below sets one counter to 1 and queues the event; fill and click
     * always use index -1.
     */
    private static void logRequest(FYAdSDK.AdPlatform adType, int index) {
        AdStatEvent event = newEvent(adType, index);
        event.request = 1;
        AdLogReporter.queueAdLog(event);
    }

    private static void logFill(FYAdSDK.AdPlatform adType) {
        AdStatEvent event = newEvent(adType, -1);
        event.fill = 1;
        AdLogReporter.queueAdLog(event);
    }

    private static void logShow(FYAdSDK.AdPlatform adType, int index) {
        AdStatEvent event = newEvent(adType, index);
        event.show = 1;
        AdLogReporter.queueAdLog(event);
    }

    private static void logClick(FYAdSDK.AdPlatform adType) {
        AdStatEvent event = newEvent(adType, -1);
        event.click = 1;
        AdLogReporter.queueAdLog(event);
    }
}
