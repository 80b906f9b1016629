/*
 * Drives the Vungle SDK for interstitial and rewarded video ads. It starts the SDK with the user's
 * consent choice, loads and plays each format, forwards every outcome to the FYAdSDK listener, and
 * queues request, fill, show, completion and click counts as AdStatEvent records through
 * AdLogReporter. The shared instance keeps the listener from init and two flags marking which
 * formats were requested. When initialization succeeds, it replays those requests, so calls made
 * before the SDK was ready are not lost. When a play ends, or when nothing was ready to show, the
 * manager loads the next ad of the same format at once.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.google.ads.consent.ConsentStatus;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.util.AdLogReporter;

public class VungleAdManager {

    static VungleAdManager instance;
    /**
     * Set only by init; every load and play callback calls it, so init must run before any request
     * or show or the callbacks throw NullPointerException.
     */
    FYAdSDK.AdEventListener listener;


    /**
     * Set by requestInterstitial and requestRewardVideo and never cleared in this class, so every
     * later successful init, retries included, loads that format again.
     */
    boolean interstitialPending = false;
    boolean rewardPending = false;

    public static synchronized VungleAdManager getInstance() {
        if (instance == null) {
            instance = new VungleAdManager();
        }

        return instance;
    }

    /**
     * Stores the callback before starting Vungle, since the init callback may request ads that
     * report through it.
     */
    public void init(Activity activity, FYAdSDK.AdEventListener adCallback) {
        listener = adCallback;
        initVungle();
    }

    public void initVungle() {
        try {
            InitCallback initCallback = new InitCallback() {
                @Override
                public void onSuccess() {
                    // Defaults to opted in and switches to opted out only for a non-personalized
                    // choice; if reading the consent status throws, the update is skipped and the
                    // error is swallowed.
                    Vungle.Consent consentStatus = Vungle.Consent.OPTED_IN;
                    try {
                        if (ConsentSDK.getInstance().getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                            consentStatus = Vungle.Consent.OPTED_OUT;
                        }
                        Vungle.updateConsentStatus(consentStatus, "");
                    } catch (Exception e) {

                    }

                    SdkLogger.logError(this, "initializeVungleSDK success " + consentStatus.toString());

                    // Load ads that were requested before initialization finished
                    if (rewardPending) {
                        // Replays a reward request made before init finished, with index -1 and
                        // the Vungle reward placement id as the placement passed back to the
                        // listener.
                        requestRewardVideo(-1, FYAdSDK.vungleRewardVideoId);
                    }

                    if (interstitialPending) {
                        requestInterstitial(-1);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    try {
                        throwable.printStackTrace();
                        // A throwable that is not a VungleException fails this cast and is caught
                        // below, so only VungleException errors can trigger a retry.
                        VungleException e = (VungleException) throwable;
                        SdkLogger.logError(this, "initializeVungleSDK error " + throwable.getMessage());
                        // Retry initialization for exception code 9
                        if (e.getExceptionCode() == 9) {
                            initVungle();
                        }
                    } catch (ClassCastException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                }
            };

            // Passes the application context rather than the activity; the outcome arrives later
            // through initCallback.
            Vungle.init(FYAdSDK.vungleAppId, FYAdSDK.getInstance().getActivity().getApplicationContext(), initCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestInterstitial(final int index) {
        // Marks the interstitial as wanted so onSuccess loads it if Vungle is not yet initialized;
        // loadInterstitial alone does not set this flag.
        interstitialPending = true;
        loadInterstitial(index);
    }


    public void loadInterstitial(final int index) {

        // Before initialization this method does nothing at all, not even the request count,
        // unlike requestRewardVideo, which counts every call.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(FYAdSDK.vungleInterstitialId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    // The fill record carries no placement or index, so adPlace stays -1 and index
                    // 0; load errors reach only the listener and are not counted.
                    AdStatEvent adStatEvent = new AdStatEvent();
                    adStatEvent.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                    adStatEvent.adType = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
                    adStatEvent.fill = 1;
                    AdLogReporter.queueAdLog(adStatEvent);
                    listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, "");
                }

                @Override
                public void onError(String id, Throwable cause) {
                    listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, cause.getMessage(), "");
                }
            });

            AdStatEvent adStatEvent = new AdStatEvent();
            adStatEvent.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
            adStatEvent.adType = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
            adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
            adStatEvent.request = 1;
            adStatEvent.index = index;
            AdLogReporter.queueAdLog(adStatEvent);
        }
    }


    public void showInterstitial(final int index) {
        // canPlayAd checks that a loaded interstitial is ready; otherwise the else branch closes
        // at once with NOAD and starts a new load.
        if (Vungle.canPlayAd(FYAdSDK.vungleInterstitialId)) {
            AdConfig adConfig = new AdConfig();
            adConfig.setAutoRotate(false);
            adConfig.setMuted(true);

            Vungle.playAd(FYAdSDK.vungleInterstitialId, adConfig, new PlayAdCallback() {

                @Override
                public void onAdStart(String id) {
                    AdStatEvent adStatEvent = new AdStatEvent();
                    adStatEvent.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                    adStatEvent.adType = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
                    adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adStatEvent.show = 1;
                    adStatEvent.index = index;
                    AdLogReporter.queueAdLog(adStatEvent);

                    listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, "", new String[0]);
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    // The close is reported whether or not the ad completed or was clicked;
                    // neither flag is counted for interstitials, they only go to SdkLogger, and a
                    // new load starts straight away.
                    SdkLogger.logSdkError(this, id + " " + completed + " " + isCTAClicked);
                    listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL);
                    loadInterstitial(-1);
                }

                @Override
                public void onError(String id, Throwable cause) {
                    SdkLogger.logSdkError(this, id + " " + cause.getMessage());
                    listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL);
                    // A play error is reported to the listener as a close, followed by a reload,
                    // just like a normal end.
                    loadInterstitial(-1);
                }
            });

        } else {
            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
            loadInterstitial(-1);
        }
    }


    public void requestRewardVideo(final int index, final String placement) {
        // Unlike requestInterstitial, this method both sets the pending flag and does the loading
        // itself.
        rewardPending = true;

        if (Vungle.isInitialized()) {
            Vungle.loadAd(FYAdSDK.vungleRewardVideoId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    AdStatEvent adStatEvent = new AdStatEvent();
                    adStatEvent.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                    adStatEvent.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
                    adStatEvent.fill = 1;
                    AdLogReporter.queueAdLog(adStatEvent);
                    listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, placement);
                }

                @Override
                public void onError(String id, Throwable cause) {
                    listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, cause.toString(), placement);
                }
            });
        }

        // Counted even when Vungle is not initialized and no load was started, so the request
        // count includes calls made before init; the replay in onSuccess then counts a second
        // request with index -1.
        AdStatEvent adStatEvent = new AdStatEvent();
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
        adStatEvent.request = 1;
        adStatEvent.index = index;
        AdLogReporter.queueAdLog(adStatEvent);

    }

    public void showRewardVideo(final int index, final String placement) {
        if (Vungle.canPlayAd(FYAdSDK.vungleRewardVideoId)) {
            // Records Vungle as the platform of the reward video about to play, set before playAd
            // so it is in place when the callbacks run.
            FYAdSDK.getInstance().setRewardVideoPlatform(FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue());

            AdConfig adConfig = new AdConfig();
            adConfig.setAutoRotate(false);
            adConfig.setMuted(true);

            Vungle.playAd(FYAdSDK.vungleRewardVideoId, adConfig, new PlayAdCallback() {

                @Override
                public void onAdStart(String id) {
                    AdStatEvent adStatEvent = new AdStatEvent();
                    adStatEvent.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                    adStatEvent.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
                    adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adStatEvent.show = 1;
                    adStatEvent.index = index;
                    AdLogReporter.queueAdLog(adStatEvent);

                    listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, placement, new String[0]);
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    SdkLogger.logSdkError(this, id + " " + completed + " " + isCTAClicked);
                    // completed drives the reward: it logs a showOver record and grants a reward
                    // of 1 through the listener, while an ad closed early grants nothing.
                    if (completed) {

                        AdStatEvent adStatEvent = new AdStatEvent();
                        adStatEvent.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                        adStatEvent.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
                        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                        adStatEvent.showOver = 1;
                        AdLogReporter.queueAdLog(adStatEvent);

                        listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, 1);

                    }

                    // A click is counted separately, so one ad end can log both showOver and
                    // click.
                    if (isCTAClicked) {
                        AdStatEvent adStatEvent = new AdStatEvent();
                        adStatEvent.adPlatform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                        adStatEvent.adType = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
                        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                        adStatEvent.click = 1;
                        AdLogReporter.queueAdLog(adStatEvent);
                    }

                    listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO);
                    // Reloads with the same index and placement, which also logs another request
                    // record.
                    requestRewardVideo(index, placement);
                }

                @Override
                public void onError(String id, Throwable cause) {
                    SdkLogger.logSdkError(this, id + " " + cause.getMessage());
                    listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO);
                }
            });

        } else {
            SdkLogger.logSdkError(this, "Vungle REWARDVIDEO no ad");
            // Nothing is ready: the listener gets a close with NOAD, and a new request starts so
            // that a later show can succeed.
            listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
            requestRewardVideo(index, placement);
        }
    }

}
