/*
 * Wraps the AppLovin SDK as one ad source for FYAdSDK, covering banner, interstitial and
 * rewarded-video ads through one lazily created shared instance. Each format follows a load, show
 * and reload cycle. Load methods ask AppLovin for an ad and queue a request event with
 * AdLogReporter. The SDK's load callbacks queue a fill event and notify the listener, and show
 * methods put the ad on screen and queue a show event. init should run before any load so the
 * listener is set for callbacks, and FYAdSDK must already hold an Activity, because every format
 * builds views and posts UI work through it.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.util.AdLogReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

public class AppLovinAdManager {

    /**
     * Receives the load, error, impression, close and reward callbacks for all three formats; init
     * sets it and each SDK callback reads it.
     */
    FYAdSDK.AdEventListener listener;

    AppLovinAdView bannerView;
    /**
     * Time in milliseconds when showBanner last placed the banner; -1 means no banner has been
     * shown since start or since release.
     */
    long bannerShownTime = -1L;

    /**
     * Holds one rewarded-video object per placement string; loading the same placement again
     * replaces the earlier entry, and showRewardVideo looks entries up by this key.
     */
    Map<String, AppLovinIncentivizedInterstitial> rewardVideoAds = new HashMap<String, AppLovinIncentivizedInterstitial>();

    /**
     * Holds the ad received by the latest loadNextInterstitial, or null while that load is pending
     * or after it failed; showInterstitial treats null as no ad available.
     */
    AppLovinAd readyInterstitialAd;
    /**
     * The first loadInterstitial creates this dialog, and every interstitial shown afterwards
     * reuses it, so its display listener is attached only once.
     */
    AppLovinInterstitialAdDialog interstitialDialog;

    ScheduledFuture scheduledTask = null;

    /**
     * Static, so it is shared across instances; within this class it is only reset to -1, in
     * release.
     */
    static long sessionStartTime = -1;

    static AppLovinAdManager instance;

    /**
     * Creates the shared instance lazily; synchronized so two threads calling at the same time
     * cannot each build one.
     */
    public static synchronized AppLovinAdManager getInstance() {
        if (instance == null) {
            instance = new AppLovinAdManager();
        }
        return instance;
    }

    /**
     * Stores the listener that every ad callback uses, so it should run before any load method.
     */
    public void init(Activity context, FYAdSDK.AdEventListener listener) {
        this.listener = listener;

        AppLovinSdk.initializeSdk(context);
    }

    /**
     * The first loadBanner sets this flag and this class never clears it; refreshBanner does
     * nothing until it is true.
     */
    boolean bannerEnabled = false;

    /**
     * Destroys any existing banner view, builds a fresh AppLovin banner, attaches its listeners,
     * then requests the first ad through refreshBanner with the given index. The flag has to be
     * set first, because refreshBanner returns early otherwise.
     */
    public void loadBanner(final int index) {
        bannerEnabled = true;

        if (bannerView != null) {
            bannerView.destroy();
        }
        // The new view is not attached to any layout here; only showBanner adds it to the screen.
        bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, FYAdSDK.getInstance().getActivity());
        bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                //成功获取广告
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                adStatEvent.fill = 1;
                AdLogReporter.queueAdLog(adStatEvent);
                //如果当前广告平台是切换进来的 则展示
                if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue()) {
                    showBanner(-1);
                }
                listener.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, "");
            }

            // Load failures reach the listener with the numeric error code turned into a string,
            // and no stat event is queued for them.
            @Override
            public void failedToReceiveAd(int errorCode) {
                //获取失败
                listener.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, String.valueOf(errorCode), "");
            }
        });
        bannerView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                //广告点击
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.click = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }
        });
        // Logs every full-screen and display event from the banner; leaving the application is the
        // only event here that also triggers a new ad request.
        bannerView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                SdkLogger.logError(this, ad + " " + adView);
            }

            @Override
            public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                SdkLogger.logError(this, ad + " " + adView);
            }

            @Override
            public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
                // Asks the banner for a new ad with index -1 when the user leaves through it.
                refreshBanner(-1);
                SdkLogger.logError(this, ad + " " + adView);
            }

            @Override
            public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
                SdkLogger.logError(this, ad + " " + adView);
            }
        });
        refreshBanner(index);

    }

    /**
     * On the UI thread, removes the banner from its parent, destroys it, sends onClose to the
     * listener and then builds a replacement through loadBanner(-1). It does nothing when no
     * banner exists or when the banner is not attached to a view.
     */
    public void destroyBanner() {
        try {
            if (bannerView == null) {
                return;
            }
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The parent check means onClose and the replacement banner only follow an
                        // actual removal, not a banner that was never shown.
                        ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(bannerView);
                            SdkLogger.logError(this, "Applovin remove banner " + bannerView);
                            bannerView.destroy();
                            listener.onClose(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER);
                            //给个新的banner
                            loadBanner(-1);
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

    /**
     * Puts the current banner on screen with the given index; it returns early when no banner view
     * exists or when FYAdSDK reports banners as not showing.
     */
    public void showBanner(final int index) {
        if (bannerView == null) {
            return;
        }
        //如果广告没展示则不展示
        if (!FYAdSDK.getInstance().bannerShowing) {
            return;
        }

        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view can have only one parent, so the banner is detached from any earlier
                // parent first; Android's addView throws if the child is still attached elsewhere.
                ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(bannerView);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner spans the full width at content height, at the edge that FYAdSDK's
                // gravity value selects.
                params.gravity = FYAdSDK.getInstance().getBannerPosition();

                FYAdSDK.getInstance().getActivity().addContentView(bannerView, params);
                // Records this platform as the active banner source, which is the value adReceived
                // checks before showing later banners automatically.
                FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue());
                bannerShownTime = System.currentTimeMillis();

                //上报广告展示数据
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.show = 1;
                adStatEvent.index = index;
                AdLogReporter.queueAdLog(adStatEvent);
                listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.APPLOVIN_BANNER, "");
            }
        });
    }

    /**
     * On the UI thread, asks the existing banner view for its next ad, then queues a request event
     * with the given index. Both steps are skipped until loadBanner has enabled banners, and the
     * event is queued at once, without waiting for the SDK to answer.
     */
    public void refreshBanner(final int index) {
        if (!bannerEnabled) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.loadNextAd();
            }
        });
        //上报数据
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_BANNER.getValue();
        adStatEvent.request = 1;
        adStatEvent.index = index;
        AdLogReporter.queueAdLog(adStatEvent);

    }

    /**
     * Guards interstitial loading: the first loadInterstitial sets it and makes later
     * loadInterstitial calls return at once, and loadNextInterstitial only works while it is set.
     */
    boolean interstitialEnabled = false;

    /**
     * Only the first call does any work; after that, new interstitials come from
     * loadNextInterstitial, called by the dialog's hidden handler or by callers directly.
     */
    public void loadInterstitial(final int index) {
        if (interstitialEnabled) {
            return;
        }
        interstitialEnabled = true;

        if (interstitialDialog == null) {
            interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(FYAdSDK.getInstance().getActivity()), FYAdSDK.getInstance().getActivity());
            // Marks this platform as the active interstitial source when an ad is displayed, and
            // starts loading a replacement with index -1 once it is hidden.
            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    FYAdSDK.getInstance().setInterstitialPlatform(FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue());
                    //开始显示
                    listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL, "");
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    //广告关闭
                    listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL);
                    //自动加载下一个
                    loadNextInterstitial(-1);
                }
            });
        }
        loadNextInterstitial(index);
    }

    /**
     * Clears the ready ad, asks the AppLovin ad service for the next interstitial, and queues a
     * request event with the index. Because the ad is cleared first, showInterstitial reports no
     * ad until the new load succeeds, instead of showing the ad that was just used.
     */
    public void loadNextInterstitial(final int index) {
        if (!interstitialEnabled) {
            return;
        }
        readyInterstitialAd = null;
        AppLovinSdk.getInstance(FYAdSDK.getInstance().getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                //广告加载成功
                readyInterstitialAd = ad;
                //上报数据
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
                adStatEvent.fill = 1;
                AdLogReporter.queueAdLog(adStatEvent);

                listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL, "");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                //广告加载失败
                listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL, String.valueOf(errorCode), "");
            }
        });
        //上报数据
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
        adStatEvent.request = 1;
        adStatEvent.index = index;
        AdLogReporter.queueAdLog(adStatEvent);
    }

    /**
     * Shows the ready interstitial through the shared dialog and queues a show event. With no
     * ready ad, the listener instead gets onClose with NOAD, the same close callback a finished ad
     * produces.
     */
    public void showInterstitial(final int index) {
        if (readyInterstitialAd != null) {
            interstitialDialog.showAndRender(readyInterstitialAd);

            //上报数据
            AdStatEvent adStatEvent = new AdStatEvent();
            adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
            adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_INTERSTITIAL.getValue();
            adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
            adStatEvent.show = 1;
            adStatEvent.index = index;
            AdLogReporter.queueAdLog(adStatEvent);
        } else {
            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }


    /**
     * Creates a new rewarded-video object on every call, starts its preload and stores it under
     * the placement, replacing any earlier entry. The request event is queued right away. Later,
     * success calls onLoaded with the placement, and failure calls onError with the error code as
     * a string.
     */
    public void loadRewardVideo(final int index, final String placement) {
        final AppLovinIncentivizedInterstitial rewardVideoDialog = AppLovinIncentivizedInterstitial.create(FYAdSDK.getInstance().getActivity());
        rewardVideoDialog.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, placement);
                //上报数据
                AdStatEvent adStatEvent = new AdStatEvent();
                adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                adStatEvent.fill = 1;
                AdLogReporter.queueAdLog(adStatEvent);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, String.valueOf(errorCode), placement);
            }
        });
        // Stored as soon as preload starts, so showRewardVideo can find it while it is still
        // loading; isAdReadyToDisplay then decides whether it can play.
        rewardVideoAds.put(placement, rewardVideoDialog);

        //上报数据
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
        adStatEvent.request = 1;
        adStatEvent.index = index;
        AdLogReporter.queueAdLog(adStatEvent);
    }

    /**
     * Plays the stored video for the placement only if one exists and reports ready; otherwise it
     * returns with no callback and no event.
     */
    public void showRewardVideo(final int index, final String placement) {
        final AppLovinIncentivizedInterstitial rewardVideoDialog = rewardVideoAds.get(placement);
        if (rewardVideoDialog != null && rewardVideoDialog.isAdReadyToDisplay()) {

            // The platform is marked active before show is called, ahead of any playback or reward
            // callback.
            FYAdSDK.getInstance().setRewardVideoPlatform(FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue());

            rewardVideoDialog.show(FYAdSDK.getInstance().getActivity(), new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    //只有看完奖励才算成功
                    listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, 1);
                }

                // The over-quota, rejected, failed-validation and declined outcomes produce no
                // callback and no event.
                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    //播放开始
                    listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO, placement);
                    //上报数据
                    AdStatEvent adStatEvent = new AdStatEvent();
                    adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                    adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                    adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adStatEvent.show = 1;
                    AdLogReporter.queueAdLog(adStatEvent);
                }

                // When playback ends, finished or not, a fresh video is preloaded for the same
                // index and placement, so a later show has one ready.
                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentWatched, boolean wasFullyWatched) {
                    // The completion event is queued only when percentWatched is exactly 1.0; any
                    // other value skips it.
                    if (percentWatched == 1.0) {
                        //上报数据
                        AdStatEvent adStatEvent = new AdStatEvent();
                        adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                        adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                        adStatEvent.showOver = 1;
                        AdLogReporter.queueAdLog(adStatEvent);
                    }
                    //加载下一个
                    loadRewardVideo(index, placement);
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {

                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    //广告关闭
                    listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO);
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    AdStatEvent adStatEvent = new AdStatEvent();
                    adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
                    adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
                    adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adStatEvent.click = 1;
                    AdLogReporter.queueAdLog(adStatEvent);
                }
            });

            //上报数据
            AdStatEvent adStatEvent = new AdStatEvent();
            // This show event is queued when show is called, separate from the one
            // videoPlaybackBegan queues when playback starts; only this one carries the index.
            adStatEvent.adPlatform = FYAdSDK.AdPlatform.APPLOVIN.getValue();
            adStatEvent.adType = FYAdSDK.AdPlatform.APPLOVIN_REWARDVIDEO.getValue();
            adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
            adStatEvent.show = 1;
            adStatEvent.index = index;
            AdLogReporter.queueAdLog(adStatEvent);
        }

    }

    /**
     * Posts teardown to the UI thread: destroys the banner view and drops the banner, ready
     * interstitial and dialog references. The two time fields are reset on the calling thread
     * right after posting. The enable flags and the rewarded-video map entries are left as they
     * are.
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
                    readyInterstitialAd = null;
                    interstitialDialog = null;
                    if (rewardVideoAds != null) {
                        for (String placement : rewardVideoAds.keySet()) {
                            AppLovinIncentivizedInterstitial rewardVideoDialog = rewardVideoAds.get(placement);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sessionStartTime = -1;
        bannerShownTime = -1;
    }
}
