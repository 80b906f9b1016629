/*
 * Drives the ByteDance open ad SDK for banner, interstitial, full-screen video and reward video
 * ads, reporting requests, loads, errors, impressions, closes and rewards to the FYAdSDK listener.
 * The first getInstance call initializes the SDK; init then stores the listener and creates the
 * TTAdNative loader, and every request method uses both. Each load method forwards to a request
 * method whose SDK callback stores the loaded ad in a field, or for reward videos in a map keyed
 * by code id. The matching show method plays that ad and drops the reference so it is shown once.
 * Interstitials and reward videos request a replacement when closed, and release clears the
 * single-ad fields on the UI thread.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.sdk.util.AdErrorTranslator;

import java.util.HashMap;
import java.util.Map;

public class TouTiaoAdManager {

    Map<String,AdSlot> slots = new HashMap<String, AdSlot>();
    /**
     * Loaded reward videos keyed by the code id they were requested with; a later load for the
     * same id replaces the older ad, and showRewardVideo removes the entry it plays.
     */
    Map<String, TTRewardVideoAd> rewardVideoAds = new HashMap<String, TTRewardVideoAd>();

    /**
     * Created in init and used by every request method, so init must run before any load call.
     */
    TTAdNative adNative;
    /**
     * Last banner whose view was non-null; removeBanner leaves it here so showBanner can attach it
     * again.
     */
    TTBannerAd bannerAd;
    /**
     * Set when loaded and cleared when shown or dismissed, so a non-null value means a ready,
     * unshown interstitial.
     */
    TTInteractionAd interactionAd;
    /**
     * Set as soon as the SDK returns the ad, which can be before onFullScreenVideoCached reports
     * it loaded; cleared when shown or closed.
     */
    TTFullScreenVideoAd fullScreenAd;

    FYAdSDK.AdEventListener callback;

    static TouTiaoAdManager instance;
    /**
     * The SDK is initialized only on the first call, using FYAdSDK's current activity, so FYAdSDK
     * must already hold an activity; app id, app name and the debug flag come from FYAdSDK, with
     * debug following its test mode.
     */
    public static synchronized TouTiaoAdManager getInstance() {
        if (instance == null) {
            instance = new TouTiaoAdManager();
            TTAdSdk.init(FYAdSDK.getInstance().getActivity(),
                            new TTAdConfig.Builder()
                                    .appId(String.valueOf(FYAdSDK.ttsdkAppId))
                                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                                    .appName(AdErrorTranslator.getAppName(FYAdSDK.getInstance().getActivity()))
                                    .titleBarTheme(1)
                                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                                    .debug(FYAdSDK.getInstance().isTest()) //测试阶段打开，可以通过日志排查问题
                                    .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                                    .supportMultiProcess(false) //是否支持多进程
                                    .build());
        }
        return instance;
    }

    /**
     * Supplies the listener and the TTAdNative loader that all request methods need.
     */
    public void init(Activity activity, FYAdSDK.AdEventListener callback) {

        this.callback = callback;

        adNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The permission request is posted to the UI thread and uses FYAdSDK's activity rather
        // than the argument.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAdSdk.getAdManager().requestPermissionIfNecessary(FYAdSDK.getInstance().getActivity());
            }
        });

    }

    //banner
    public void loadBanner(int index) {
        // The index is passed through but requestBanner does not read it.
        requestBanner(index);
    }

    public void showBanner(int index) {
        // Nothing is attached when the stored banner has no view, or when FYAdSDK does not mark
        // the banner as showing.
        if (bannerAd.getBannerView() == null) {
            return;
        }

        if (!FYAdSDK.getInstance().bannerShowing) {
            return;
        }

        // View changes must run on the UI thread.
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Detaching first is required because an Android View may have only one
                    // parent; adding a banner that is still attached would throw, and the catch
                    // below would swallow it.
                    ViewGroup v = ((ViewGroup)bannerAd.getBannerView().getParent());
                    if (v != null) {
                        v.removeView(bannerAd.getBannerView());
                    }

                    // The banner is 320 by 50 dp passed through AdErrorTranslator.dpToPx,
                    // positioned by the gravity FYAdSDK returns.
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                            AdErrorTranslator.dpToPx(FYAdSDK.getInstance().getActivity(),320),
                            AdErrorTranslator.dpToPx(FYAdSDK.getInstance().getActivity(),50));
                    flp.gravity = FYAdSDK.getInstance().getBannerPosition();

                    FYAdSDK.getInstance().getActivity().addContentView(
                            bannerAd.getBannerView(), flp);

                    // Platform and impression are reported only after the view is added; an
                    // exception above skips both.
                    FYAdSDK.getInstance().setBannerPlatform(AdPlatform.TTSDK_BANNER.getValue());
                    callback.onImpression(AdType.BANNER, AdPlatform.TTSDK_BANNER, "", "");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void removeBanner() {
        // Returns when no banner has loaded yet.
        if (bannerAd == null) {
            return;
        }
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only detaches the view; bannerAd stays stored for a later showBanner.
                ViewGroup v = ((ViewGroup)bannerAd.getBannerView().getParent());
                if (v != null) {
                    v.removeView(bannerAd.getBannerView());
                }
            }
        });
    }

    //banner
    public void requestBanner(int index) {

        // onRequest is reported before loading starts, so each call counts as a request even if
        // loading fails.
        callback.onRequest(AdType.BANNER, AdPlatform.TTSDK_BANNER);
        // Requested size matches the size used when showing; the SDK requires pixel values that
        // are not zero.
        AdSlot s = new AdSlot.Builder()
                .setCodeId(FYAdSDK.ttsdkBannerId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(AdErrorTranslator.dpToPx(FYAdSDK.getInstance().getActivity(),320), AdErrorTranslator.dpToPx(FYAdSDK.getInstance().getActivity(),50)) // 单位px，不可以是0
                .build();

        adNative.loadBannerAd(s, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error text joins code and message with a space, so code 5 with message m
                // gives "5 m".
                callback.onError(AdType.BANNER, AdPlatform.TTSDK_BANNER, String.valueOf(code) + " " + message, "");
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                // A banner without a view is dropped without any callback, and any earlier
                // bannerAd stays in place.
                if (ttBannerAd.getBannerView() == null) {
                    return;
                }

                bannerAd = ttBannerAd;

                callback.onLoaded(AdType.BANNER, AdPlatform.TTSDK_BANNER, "");
            }
        });
    }

    //interstitial
    public void loadInterstitial(int index) {
        requestInterstitial(index);
    }

    /**
     * The index is not read; the dismiss handler re-requests with 0.
     */
    public void requestInterstitial(int index) {

        callback.onRequest(AdType.INTERSTITIAL, AdPlatform.TTSDK_INTERSTITIAL);

        AdSlot s1 = new AdSlot.Builder()
                // 必选参数：广告位id
                .setCodeId(FYAdSDK.ttsdkInterstitialId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(2)
                .build();

        adNative.loadInteractionAd(s1, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onError(AdType.INTERSTITIAL, AdPlatform.TTSDK_INTERSTITIAL, String.valueOf(code) + " " + message, "");
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd interationAd) {

                // Stored before the listener is attached; showInterstitial reads this field.
                interactionAd = interationAd;
                callback.onLoaded(AdType.INTERSTITIAL, AdPlatform.TTSDK_INTERSTITIAL, "");

                interationAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }
                    @Override
                    public void onAdShow() {
                        callback.onImpression(AdType.INTERSTITIAL, AdPlatform.TTSDK_INTERSTITIAL, "", "");
                    }
                    // On dismiss the close is reported, the field cleared and the next
                    // interstitial requested at once, so one is preloaded after each ad shown.
                    @Override
                    public void onAdDismiss() {
                        callback.onClose(AdType.INTERSTITIAL, AdPlatform.TTSDK_INTERSTITIAL);

                        interactionAd = null;

                        //再次请求
                        requestInterstitial(0);
                    }
                });

                // Only ads of interaction type 4 get a download listener, which logs file and app
                // names for failed, finished and installed downloads and ignores idle, active and
                // paused states.
                if (interationAd.getInteractionType() == 4) {

                    interationAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            SdkLogger.logError(this, fileName + " " + appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            SdkLogger.logError(this, fileName + " " + appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            SdkLogger.logError(this, fileName + " " + appName);
                        }
                    });
                }
            }
        });
    }



    /**
     * The index is not read.
     */
    public void showInterstitial(int index) {
        // Clearing right after showing prevents the same ad being shown twice; the replacement is
        // requested from the dismiss handler.
        if (interactionAd != null) {
            interactionAd.showInteractionAd(FYAdSDK.getInstance().getActivity());
            interactionAd = null;
        } else {
            // With nothing loaded, a close with NOAD is reported so the caller still sees the
            // attempt end.
            callback.onClose(AdType.INTERSTITIAL, AdPlatform.NOAD);
        }
    }

    public void loadFullScreenVideo() {
        requestFullScreenVideo();
    }

    //full screen video
    public void requestFullScreenVideo() {

        // No onRequest is reported for full-screen video; its errors and events use
        // AdType.INTERSTITIAL with the full-screen platform.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(FYAdSDK.ttsdkFullscreenInterstitialId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(2)
                .build();

        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                callback.onError(AdType.INTERSTITIAL, AdPlatform.TTSDK_FSINTERSTITIAL, String.valueOf(code) + " " + message, "");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                // The ad is kept as soon as it arrives while onLoaded waits for caching, so
                // showFullScreenVideo can play an ad not yet reported loaded.
                fullScreenAd = ad;

                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.onImpression(AdType.INTERSTITIAL, AdPlatform.TTSDK_FSINTERSTITIAL, "", "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SdkLogger.logError(this, "");
                    }

                    @Override
                    public void onAdClose() {
                        // Closing clears the ad but starts no new request, unlike interstitials
                        // and reward videos.
                        callback.onClose(AdType.INTERSTITIAL, AdPlatform.TTSDK_FSINTERSTITIAL);
                        fullScreenAd = null;
                    }

                    @Override
                    public void onVideoComplete() {
                        SdkLogger.logError(this, "");
                    }

                    @Override
                    public void onSkippedVideo() {
                        SdkLogger.logError(this, "");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // Listeners hear onLoaded only once the SDK reports the video cached.
                callback.onLoaded(AdType.INTERSTITIAL, AdPlatform.TTSDK_FSINTERSTITIAL, "");
            }
        });
    }

    public void showFullScreenVideo() {
        // Same show-once rule as showInterstitial, with a NOAD close when nothing is stored.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(FYAdSDK.getInstance().getActivity());
            fullScreenAd = null;
        } else {
            callback.onClose(AdType.INTERSTITIAL, AdPlatform.NOAD);
        }
    }

    //reward video
    public void loadRewardVideo(int index, String codeId) {
        // Only codeId is used; the index is dropped.
        requestRewardVideo(codeId);
    }

    public void requestRewardVideo(String codeId) {

        // Each request sends a fixed reward name, reward amount 3, user id, media extra and
        // orientation 1 as given to the SDK; none of them is read back here.
        callback.onRequest(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO);

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向
                .build();

        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Code and message are only logged; the listener gets an empty message and the
                // code id so it can tell which slot failed.
                SdkLogger.logError(this, "onError " + code + " " + message);
                callback.onError(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO, "", codeId);
            }

            @Override
            public void onRewardVideoCached() {
                // onLoaded carries the code id, which is the key showRewardVideo needs.
                callback.onLoaded(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO, codeId);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A second load for the same code id overwrites the earlier ad in the map.
                rewardVideoAds.put(codeId, ad);

                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.onImpression(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO, codeId, "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // A click on the video bar starts another request for the same code id,
                        // whose result replaces the map entry when it loads.
                        requestRewardVideo(codeId);
                    }

                    @Override
                    public void onAdClose() {
                        // Closing reports the close and requests a new ad for the same code id,
                        // keeping one ready per code id after each play.
                        callback.onClose(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO);
                        //再次请求
                        requestRewardVideo(codeId);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors are reported with the code id but no message.
                        callback.onError(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO, "", codeId);
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        // The reward value sent is always 1 whatever verify, amount or name hold;
                        // verify is only logged.
                        callback.onReward(AdType.REWARDVIDEO, AdPlatform.TTSDK_REWARDVIDEO, 1);
                        SdkLogger.logError(this, "rewardVerify " + verify + "");
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });

                // Every reward ad gets a download listener that logs file and app names for
                // failed, finished and installed downloads.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        SdkLogger.logError(this, fileName + " " + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        SdkLogger.logError(this, fileName + " " + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        SdkLogger.logError(this, fileName + " " + appName);
                    }
                });
            }
        });


    }

    public void showRewardVideo(int index, String codeId) {
        // remove takes the ad out so it plays at most once; with no ad for that code id nothing
        // happens and no callback fires.
        TTRewardVideoAd ad = rewardVideoAds.remove(codeId);
        if (ad != null) {
            // The platform is recorded before playback starts.
            FYAdSDK.getInstance().setRewardVideoPlatform(AdPlatform.TTSDK_REWARDVIDEO.getValue());
            ad.showRewardVideoAd(FYAdSDK.getInstance().getActivity());
        }
    }

    public void release() {

        // Runs on the UI thread; a banner already added to the layout stays on screen, since only
        // removeBanner detaches it.
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // After this, showInterstitial and showFullScreenVideo report a NOAD close
                    // until new ads load.
                    if (bannerAd != null) {
                        bannerAd = null;
                    }

                    if (interactionAd != null) {
                        interactionAd = null;
                    }

                    if (fullScreenAd != null) {
                        fullScreenAd = null;
                    }

                    if (rewardVideoAds != null) {
                        for (String key : rewardVideoAds.keySet()) {
                            TTRewardVideoAd ad = rewardVideoAds.get(key);
                        }
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }
}
