/*
 * Wraps the Mobile Ads SDK's banner, interstitial and rewarded-video ads behind one shared
 * instance. It logs each request, fill, show, click and reward as an AdStatEvent through
 * AdLogReporter, and passes outcomes to the FYAdSDK.AdEventListener given to init. getInstance
 * builds one PublisherAdRequest, adding the test device and the non-personalized extra when
 * consent calls for it, and every load reuses that request. Banner and interstitial loads are
 * gated by bannerRequested and interstitialRequested, and their listeners request again after a
 * click or a close. Loads and view changes are posted to the FYAdSDK activity's UI thread, and
 * release destroys the ads and resets the flags and timestamps.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.util.AdErrorTranslator;
import com.synodex.sdk.util.AdLogReporter;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdManager {
    /**
     * Set only by init, and every listener calls into it, so init must run before any load starts.
     */
    FYAdSDK.AdEventListener callback;
    /**
     * Built in getInstance and rebuilt by applyConsent; every banner, interstitial and rewarded
     * load passes this same field, so a rebuild affects all later requests.
     */
    PublisherAdRequest adRequest;
    /**
     * Kept after the first build so applyConsent can add network extras and rebuild adRequest with
     * the test device already included.
     */
    PublisherAdRequest.Builder requestBuilder;
    PublisherAdView bannerView = null;
    FrameLayout bannerContainer = null;
    PublisherInterstitialAd interstitialAd = null;
    /**
     * Static, so its value is shared by every caller; set when a banner fills and put back to -1
     * by release.
     */
    static long bannerLoadTime = -1;
    // 0无 1已获取
    static int bannerLoadState = 0;
    long interstitialTime = -1;
    /**
     * Millisecond timestamp of the last time showBanner attached the banner; -1 means it has not
     * been shown since construction or release.
     */
    long bannerShowTime = -1;
    /**
     * Keyed by placement id; showRewardVideo looks ads up here and release destroys every entry.
     */
    Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();

    /**
     * Stops loadBanner from building a second banner view; only release clears it, and
     * reloadBanner does nothing until it is set.
     */
    boolean bannerRequested = false;
    /**
     * Same guard for the interstitial: loadInterstitialAd returns at once until loadInterstitial
     * has set it.
     */
    boolean interstitialRequested = false;

    static AdManager instance;

    /**
     * Creates the singleton lazily under the class lock. The test device and consent extras must
     * be added to requestBuilder before build, or the first adRequest would lack them.
     * ConsentSDK's status is read only at this moment, so consent decided later has to arrive
     * through applyConsent.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
            SdkLogger.logError("synodexSDKa", "admanager init " + instance);
            instance.requestBuilder = new PublisherAdRequest.Builder();
            if (!AdErrorTranslator.isEmpty(FYAdSDK.getInstance().getTestDevice())) {
                instance.requestBuilder.addTestDevice(FYAdSDK.getInstance().getTestDevice());
                SdkLogger.logSdkError("sdkLogic", "set admanager Test Device " + FYAdSDK.getInstance().getTestDevice());
            }

            instance.applyConsent(ConsentSDK.getInstance().getConsentStatus());
            instance.adRequest = instance.requestBuilder.build();

        }
        return instance;
    }

    /**
     * Only NON_PERSONALIZED changes anything: it adds an npa=1 extras bundle for the AdMob adapter
     * and rebuilds adRequest, so later loads ask for non-personalized ads. A null status or any
     * other status leaves the request as it is.
     */
    public void applyConsent(ConsentStatus status) {
        if (status != null) {
            if (status == ConsentStatus.NON_PERSONALIZED) {
                //InEeaOrUnknown == true && 非个性化广告时，需加上如下代码：
                SdkLogger.logSdkError(this, "InEea请求非个性化广告");
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                instance.adRequest = null;
                instance.adRequest = instance.requestBuilder.build();
            }
        }
    }

    /**
     * Stores the listener that every ad callback reports to and starts the Mobile Ads SDK; no ad
     * is created here, which waits for loadBanner, loadInterstitial or loadRewardVideo.
     */
    public void init(Activity activity, FYAdSDK.AdEventListener callback) {
        this.callback = callback;
        MobileAds.initialize(activity);
    }

    /**
     * Maps the configured banner size code: 0 gives the fixed BANNER size, and any other value,
     * for example 1 or -1, gives SMART_BANNER.
     */
    public AdSize toAdSize(int size) {
        return size == 0 ? AdSize.BANNER : AdSize.SMART_BANNER;
    }

    /**
     * Creates the banner view once, wires its listener and issues the first request; repeat calls
     * return at once until release clears bannerRequested. The flag must be set before
     * reloadBanner runs, because reloadBanner refuses to load without it.
     */
    public void loadBanner(int index) {
        if (bannerRequested) {
            return;
        }
        bannerRequested = true;
        bannerView = null;
        bannerView =
                new PublisherAdView(FYAdSDK.getInstance().getActivity());
        bannerView.setAdSizes(toAdSize(FYAdSDK.getInstance().getBannerSize()));
        bannerView.setAdUnitId(FYAdSDK.adxBannerId);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.ADX_BANNER.getValue();
                adStatEvent.fill = 1;
                AdLogReporter.queueAdLog(adStatEvent);
                // The banner is attached automatically only when FYAdSDK currently names
                // ADX_BANNER as the banner platform; otherwise the fill is only logged and
                // reported, and the ad waits for an explicit showBanner.
                if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.ADX_BANNER.getValue()) {
                    showBanner(-1);
                }
                bannerLoadTime = System.currentTimeMillis();
                // 1 marks that a banner has been fetched; release puts it back to 0.
                bannerLoadState = 1;
                callback.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADX_BANNER, "");
            }

            // Failures only reach the callback: no stat event is queued and no new request is made
            // here.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                callback.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADX_BANNER, String.valueOf(errorCode), "");
            }

            // Opening the ad's overlay is what this listener logs as a click.
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.ADX_BANNER.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.click = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }

            // Leaving the app after a tap is reported as onClickLimit, then a fresh banner is
            // requested with index -1 written into its request stat.
            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                callback.onClickLimit(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADX_BANNER, "");
                reloadBanner(-1);

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }

        });
        reloadBanner(index);
    }

    /**
     * Detaches the banner from its parent on the UI thread but keeps bannerView, so showBanner can
     * attach the same view again; does nothing if no banner was created. Exceptions are printed,
     * not thrown.
     */
    public void removeBanner() {
        try {
            if (bannerView == null) {
                return;
            }
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup parent = ((ViewGroup) bannerView.getParent());
                        if (parent != null) {
                            parent.removeView(bannerView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBanner(final int index) {
        // Skips while a request is still loading or while FYAdSDK.bannerShowing is false.
        if (bannerView.isLoading() || !FYAdSDK.getInstance().bannerShowing) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The view is removed from any earlier parent first because Android refuses to
                    // add a view that already has a parent, so repeated showBanner calls reattach
                    // it instead of failing.
                    ViewGroup parent = ((ViewGroup) bannerView.getParent());
                    if (parent != null) {
                        parent.removeView(bannerView);
                    }
                    SdkLogger.logError(this, "admanager bannerAdView " + bannerView.toString());
                    FrameLayout.LayoutParams adParams =
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The banner spans the full width at its own height, and FYAdSDK's banner
                    // position is used as the layout gravity inside the content frame.
                    adParams.gravity = FYAdSDK.getInstance().getBannerPosition();
                    FYAdSDK.getInstance().getActivity().addContentView(bannerView, adParams);
                    // Records ADX_BANNER as the platform now showing, which is the same value
                    // onAdLoaded checks before it shows later fills on its own.
                    FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.ADX_BANNER.getValue());
                    bannerShowTime = System.currentTimeMillis();
                    AdStatEvent adStatEvent = new AdStatEvent();
                    adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                    adStatEvent.adType = FYAdSDK.AdPlatform.ADX_BANNER.getValue();
                    adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adStatEvent.show = 1;
                    adStatEvent.index = index;
                    AdLogReporter.queueAdLog(adStatEvent);
                    // The impression passes on the class name of the mediation adapter that served
                    // the fill.
                    callback.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADX_BANNER, "", new String[]{bannerView.getMediationAdapterClassName()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Requests another ad on the existing view and logs a request stat with the given index;
     * returns without logging if loadBanner has not run. loadAd is posted to the UI thread, while
     * the stat is queued from the calling thread.
     */
    public void reloadBanner(final int index) {
        if (!bannerRequested) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.loadAd(adRequest);
            }
        });
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.ADX_BANNER.getValue();
        adStatEvent.request = 1;
        adStatEvent.index = index;
        AdLogReporter.queueAdLog(adStatEvent);
    }

    /**
     * Follows loadBanner for the full-screen ad: one PublisherInterstitialAd is created and wired,
     * and its listener requests a new ad after each close.
     */
    public void loadInterstitial(int index) {
        if (interstitialRequested) {
            return;
        }
        interstitialRequested = true;

        interstitialAd =
                new PublisherInterstitialAd(FYAdSDK.getInstance().getActivity());
        interstitialAd.setAdUnitId(FYAdSDK.adxInterstitialId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                callback.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL, String.valueOf(errorCode), "");
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.click = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }

            // Interstitial impressions are reported when the ad opens, since onAdImpression is
            // empty; the platform is recorded in FYAdSDK at the same moment.
            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                FYAdSDK.getInstance().setInterstitialPlatform(FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue());
                callback.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL, "", new String[]{interstitialAd.getMediationAdapterClassName()});
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
                adStatEvent.fill = 1;
                AdLogReporter.queueAdLog(adStatEvent);
                callback.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL, "");
            }

            // Leaving the app is reported as onClickLimit and also logged as a click, in the same
            // form as onAdClicked.
            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                callback.onClickLimit(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL, "");
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.click = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }

            // The next interstitial is requested with refresh true before onClose is reported, so
            // a replacement is already loading when the caller reacts to the close.
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                loadInterstitialAd(true, -1);
                callback.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADX_INTERSTITIAL);
            }
        });
        loadInterstitialAd(false, index);
    }

    /**
     * With refresh false a request is sent only when the ad is neither loaded nor loading, so
     * repeat calls do not discard a ready ad; refresh true always requests. For example, isLoaded
     * true with refresh false sends no request and logs no stat. Does nothing before
     * loadInterstitial.
     */
    public void loadInterstitialAd(boolean refresh, final int index) {
        if (!interstitialRequested) {
            return;
        }
        if (refresh || (!interstitialAd.isLoaded() && !interstitialAd.isLoading())) {
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd(adRequest);
                }
            });
            AdStatEvent adStatEvent = new AdStatEvent();
            adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
            adStatEvent.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
            adStatEvent.request = 1;
            adStatEvent.index = index;
            AdLogReporter.queueAdLog(adStatEvent);
        }
    }

    /**
     * Shows only an ad that is loaded and not loading again; in every other case, including no ad
     * created yet, the callback gets onClose with NOAD at once. The show stat is logged here, and
     * the impression callback comes later from onAdOpened.
     */
    public void showInterstitial(int index) {
        if (interstitialAd != null && interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            interstitialAd.show();
            AdStatEvent adStatEvent = new AdStatEvent();
            adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
            adStatEvent.adType = FYAdSDK.AdPlatform.ADX_INTERSTITIAL.getValue();
            adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
            adStatEvent.show = 1;
            adStatEvent.index = index;
            AdLogReporter.queueAdLog(adStatEvent);
        } else {
            callback.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * Unlike banner and interstitial there is no guard flag: each call gets a rewarded ad from
     * MobileAds, attaches a listener bound to this placementId, stores it under that id and loads
     * it at once.
     */
    public void loadRewardVideo(int index, final String placementId) {
        final RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(FYAdSDK.getInstance().getActivity());
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Code to be executed when an ad finishes loading.
                callback.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, placementId);
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.fill = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
                // Code that can be executed when the reward-based video starts
                // playing.
                callback.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, placementId, new String[]{rewardedAd.getMediationAdapterClassName()});
            }

            // After the close is reported, the same ad object is loaded again for the same
            // placement on the UI thread with index -1, so a later showRewardVideo can find a
            // filled ad.
            @Override
            public void onRewardedVideoAdClosed() {
                // Code to be executed when the reward-based video ad is closed.
                callback.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO);
                FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardVideoAd(rewardedAd, -1, placementId);
                    }
                });
            }

            // The reward amount passed on is the fixed value 1; the RewardItem's own type and
            // amount are not read.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Code to be executed when the user earns the reward.
                callback.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, 1);
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.showOver = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Code to be executed when the user has left the app.
                callback.onClickLimit(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, placementId);
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.click = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Code to be executed when the reward-based video ad failed to load.
                callback.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADX_REWARDVIDEO, String.valueOf(errorCode), placementId);
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        // A second call with the same placementId replaces the stored entry, so showRewardVideo
        // uses the newest ad.
        rewardedVideoAds.put(placementId, rewardedAd);
        loadRewardVideoAd(rewardedAd, index, placementId);
    }

    /**
     * Sends the shared adRequest for the given placement and logs a request stat. It has no guard
     * and does not post to the UI thread itself, so the caller picks the thread, as the close
     * handler does.
     */
    public void loadRewardVideoAd(RewardedVideoAd rewardedVideoAd, int index, String placementId) {
        rewardedVideoAd.loadAd(placementId, adRequest);
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
        adStatEvent.request = 1;
        adStatEvent.index = index;
        AdLogReporter.queueAdLog(adStatEvent);
    }

    /**
     * Unknown placement ids and ads not yet loaded are ignored, and unlike showInterstitial no
     * close callback is sent. The platform is set before show, so FYAdSDK already names ADX when
     * the ad's callbacks arrive.
     */
    public void showRewardVideo(int index, String placementId) {
        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placementId);
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            FYAdSDK.getInstance().setRewardVideoPlatform(FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue());
            rewardedVideoAd.show();
            AdStatEvent adStatEvent = new AdStatEvent();
            adStatEvent.adPlatform = FYAdSDK.AdPlatform.ADX.getValue();
            adStatEvent.adType = FYAdSDK.AdPlatform.ADX_REWARDVIDEO.getValue();
            adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
            adStatEvent.show = 1;
            adStatEvent.index = index;
            AdLogReporter.queueAdLog(adStatEvent);
        }
    }

    /**
     * Destroys the banner and every stored rewarded ad on the UI thread and drops the interstitial
     * reference. Flags and timestamps are reset on the calling thread without waiting for that
     * posted work, so loadBanner and loadInterstitial can build new ads afterwards.
     */
    public void release() {
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bannerView != null) {
                        bannerView.destroy();
                    }
                    bannerView = null;
                    if (interstitialAd != null) {
                        interstitialAd = null;
                    }
                    if (rewardedVideoAds != null) {
                        Iterator<String> it = rewardedVideoAds.keySet().iterator();
                        while (it.hasNext()) {
                            String placeId = it.next();
                            RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placeId);
                            if (rewardedVideoAd != null) {
                                rewardedVideoAd.destroy(FYAdSDK.getInstance().getActivity());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bannerRequested = false;
        interstitialRequested = false;
        bannerLoadTime = -1;
        bannerLoadState = 0;
        interstitialTime = -1;
        bannerShowTime = -1;
    }
}
