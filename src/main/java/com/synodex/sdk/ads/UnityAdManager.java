/*
 * Drives the Unity Monetization SDK for two placements, a rewarded video and a plain video treated
 * as an interstitial, reporting to the FYAdSDK listener and queuing AdStatEvent records through
 * AdLogReporter. init stores the listener; initialize then starts the SDK with FYAdSDK's activity
 * and game id, and the SDK's ready callback becomes onLoaded plus a fill record. showPlacement
 * plays ready content and maps the SDK's start and finish callbacks to impression, reward and
 * close events with matching show and showOver records. init must come before initialize and any
 * show, since every callback reads the stored listener.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.util.AdLogReporter;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityAdManager {

    private static boolean servicesReady = true;
    private static boolean autoLoad = true;

    /**
     * Placement ids compared case-insensitively with the ids the SDK reports and passed to it when
     * showing; any other placement id is ignored.
     */
    public static String videoPlacement = "video";
    public static String rewardedVideoPlacement = "rewardedVideo";

    /**
     * Set true at the end of initialize and false by reset; no shown code reads it.
     */
    boolean adShowing = false;

    static UnityAdManager instance;

    public static synchronized UnityAdManager getInstance() {
        if (instance==null) {
            instance = new UnityAdManager();
        }
        return instance;
    }

    FYAdSDK.AdEventListener callback;

    /**
     * Only the listener is kept; initialize and showPlacement use FYAdSDK's activity instead of
     * the argument.
     */
    public void init(Activity activity, FYAdSDK.AdEventListener callback) {
        this.callback = callback;
    }

    public void initialize(int fsCount, int rvCount) {

        // Initialization is asynchronous: placements become ready later through
        // onPlacementContentReady, and test mode follows FYAdSDK.TEST_MODE.
        UnityMonetization.initialize(FYAdSDK.getInstance().getActivity(), FYAdSDK.unityGameId, new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {

                // A ready rewarded placement is reported loaded with the game id as its id and a
                // record with fill 1 is queued; the video placement does the same as INTERSTITIAL
                // with an empty id.
                if (placementId.equalsIgnoreCase(rewardedVideoPlacement)) {
                    getInstance().callback.onLoaded(AdType.REWARDVIDEO, AdPlatform.UNITYADS_REWARDVIDEO, FYAdSDK.unityGameId);

                    //AdLogReporter
                    AdStatEvent adStatEvent2 = new AdStatEvent();
                    adStatEvent2.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                    adStatEvent2.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
                    adStatEvent2.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adStatEvent2.fill = 1;
                    AdLogReporter.queueAdLog(adStatEvent2);
                }
                else if (placementId.equalsIgnoreCase(videoPlacement)) {
                    getInstance().callback.onLoaded(AdType.INTERSTITIAL, AdPlatform.UNITYADS_VIDEO, "");

                    //AdLogReporter
                    AdStatEvent adStatEvent2 = new AdStatEvent();
                    adStatEvent2.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                    adStatEvent2.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
                    adStatEvent2.adPlace = FYAdSDK.getInstance().getAdPlace();
                    adStatEvent2.fill = 1;
                    AdLogReporter.queueAdLog(adStatEvent2);
                }
            }

            // Readiness comes only from onPlacementContentReady; state changes, including content
            // becoming unready, are ignored.
            @Override
            public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

                // Service errors are only logged; no onError reaches the listener.
                SdkLogger.logError(this, "UnityAds onUnityServicesError " + s + " " + unityServicesError);
            }
        }, FYAdSDK.TEST_MODE);

        //AdLogReporter
        AdStatEvent adStatEvent = new AdStatEvent();
        // Request records for both placements are queued as soon as initialize returns, before any
        // content is ready, with rvCount as their index.
        adStatEvent.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
        adStatEvent.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
        adStatEvent.index = rvCount;
        adStatEvent.request = 1;
        AdLogReporter.queueAdLog(adStatEvent);

        //AdLogReporter
        AdStatEvent adStatEvent2 = new AdStatEvent();
        adStatEvent2.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
        adStatEvent2.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
        adStatEvent2.adPlace = FYAdSDK.getInstance().getAdPlace();
        adStatEvent2.request = 1;
        adStatEvent2.index = rvCount;
        AdLogReporter.queueAdLog(adStatEvent2);

        adShowing = true;

    }

    /**
     * The count only ends up as the index on the stat records queued in showPlacement.
     */
    public void showRewardedVideo(int rvCount) {
        showPlacement(rewardedVideoPlacement, rvCount);
    }

    public void showVideo(int fsCount) {
        showPlacement(videoPlacement, fsCount);
    }

    public void showPlacement(final String placement, final int adIndex) {

        // Nothing happens, and no close is reported, when the placement is not ready or its
        // content type is not SHOW_AD.
        if (UnityMonetization.isReady(placement)) {

            PlacementContent ads = UnityMonetization.getPlacementContent(placement);

            if (ads.getType().equalsIgnoreCase( "SHOW_AD")) {
                // The cast relies on the SHOW_AD type check above.
                ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) ads;

                // Both placements store their platform through setRewardVideoPlatform, so FYAdSDK
                // holds whichever Unity placement was shown last.
                if (rewardedVideoPlacement.equalsIgnoreCase(placement)) {
                    FYAdSDK.getInstance().setRewardVideoPlatform(AdPlatform.UNITYADS_REWARDVIDEO.getValue());
                }
                else if (videoPlacement.equalsIgnoreCase(placement)) {
                    FYAdSDK.getInstance().setRewardVideoPlatform(AdPlatform.UNITYADS_VIDEO.getValue());
                }

                showAdPlacementContent.show(FYAdSDK.getInstance().getActivity(), new IShowAdListener() {
                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {

                        if (rewardedVideoPlacement.equalsIgnoreCase(placement)) {
                            // Only a COMPLETED finish grants the reward: a skipped or errored
                            // playback passes 0, and close follows the reward either way.
                            int nRewardOk = (finishState == UnityAds.FinishState.COMPLETED) ? 1 : 0;
                            callback.onReward(AdType.REWARDVIDEO, AdPlatform.UNITYADS_REWARDVIDEO, nRewardOk);
                            callback.onClose(AdType.REWARDVIDEO, AdPlatform.UNITYADS_REWARDVIDEO);

                            //AdLogReporter
                            AdStatEvent adStatEvent = new AdStatEvent();
                            adStatEvent.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                            adStatEvent.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
                            adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                            adStatEvent.showOver = 1;
                            AdLogReporter.queueAdLog(adStatEvent);

                        }
                        else if (videoPlacement.equalsIgnoreCase(placement)) {

                            //AdLogReporter
                            AdStatEvent adStatEvent = new AdStatEvent();
                            // The video placement queues its showOver record before reporting
                            // close, the reverse of the rewarded order.
                            adStatEvent.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                            adStatEvent.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
                            adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                            adStatEvent.showOver = 1;
                            AdLogReporter.queueAdLog(adStatEvent);

                            callback.onClose(AdType.INTERSTITIAL, AdPlatform.UNITYADS_VIDEO);
                        }
                    }

                    @Override
                    public void onAdStarted(String placementId) {
                        //AdLogReporter
                        AdStatEvent adStatEvent1 = new AdStatEvent();
                        // The show record takes the type of the placement that started and carries
                        // adIndex.
                        adStatEvent1.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();

                        if (rewardedVideoPlacement.equalsIgnoreCase(placement)) {
                            adStatEvent1.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
                        }
                        else {
                            adStatEvent1.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
                        }

                        adStatEvent1.adPlace = FYAdSDK.getInstance().getAdPlace();
                        adStatEvent1.show = 1;
                        adStatEvent1.index = adIndex;
                        AdLogReporter.queueAdLog(adStatEvent1);


                        // Impressions carry the game id as their id for both placements.
                        if (rewardedVideoPlacement.equalsIgnoreCase(placement)) {
                            callback.onImpression(AdType.REWARDVIDEO, AdPlatform.UNITYADS_REWARDVIDEO, FYAdSDK.unityGameId);
                        }
                        else {
                            callback.onImpression(AdType.INTERSTITIAL, AdPlatform.UNITYADS_VIDEO, FYAdSDK.unityGameId);
                        }

                        //AdLogReporter
                        AdStatEvent adStatEvent = new AdStatEvent();
                        // Request records for both placements are then queued with adIndex,
                        // whichever placement started.
                        adStatEvent.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                        adStatEvent.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
                        adStatEvent.adPlace = FYAdSDK.getInstance().getAdPlace();
                        adStatEvent.index = adIndex;
                        adStatEvent.request = 1;
                        AdLogReporter.queueAdLog(adStatEvent);

                        //AdLogReporter
                        AdStatEvent adStatEvent2 = new AdStatEvent();
                        adStatEvent2.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                        adStatEvent2.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
                        adStatEvent2.adPlace = FYAdSDK.getInstance().getAdPlace();
                        adStatEvent2.request = 1;
                        adStatEvent2.index = adIndex;
                        AdLogReporter.queueAdLog(adStatEvent2);

                    }
                });
            }
        }
    }

    /**
     * Only clears adShowing; SDK state and the listener are left as they are.
     */
    public void reset() {
        adShowing = false;
    }
}
