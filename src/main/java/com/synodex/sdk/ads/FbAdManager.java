/*
 * Loads, shows and removes five kinds of Audience Network ads for one activity: native banner,
 * standard banner, interstitial, native interstitial, and rewarded video per placement. Each kind
 * runs create, then load, then an SDK listener callback, then show. Create methods build the SDK
 * object and its views and end by calling the matching load. Callbacks forward results to the
 * FYAdSDK.AdEventListener stored by init and queue AdStatEvent records with AdLogReporter. View
 * changes are posted to the FYAdSDK activity's UI thread, and delayed reloads run on a one-thread
 * scheduler. Platform values and the bannerShowing flag on FYAdSDK decide whether a freshly loaded
 * banner is put on screen.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.synodex.ads.R;
import com.synodex.sdk.ad.model.AdStatEvent;
import com.synodex.sdk.util.AdErrorTranslator;
import com.synodex.sdk.util.AdLogReporter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One instance is shared through getInstance; fields hold a single SDK ad object per kind, except
 * rewarded videos, which are keyed by placement.
 */
public class FbAdManager {
    static FbAdManager instance;

    private boolean nativeBannerEnabled = true;
    private boolean interstitialEnabled = true;
    private boolean nativeInterstitialEnabled = true;
    private boolean rewardVideoEnabled = true;
    private boolean bannerEnabled = true;

    private LinearLayout nativeBannerView;
    private RelativeLayout nativeBannerChoicesContainer;
    private FrameLayout nativeBannerHolder;
    private FrameLayout.LayoutParams nativeBannerParams;
    NativeBannerAd nativeBannerAd = null;
    /**
     * Set by the native banner's onAdLoaded; showNativeBanner treats the ad as loaded only when
     * this is the same object as nativeBannerAd.
     */
    private Ad loadedNativeBannerAd = null;
    /**
     * True while nativeBannerHolder has been added to the activity by showNativeBanner;
     * removeNativeBanner clears it so the next show adds the holder again.
     */
    private boolean nativeBannerShown = false;

    AdView bannerAd;
    FrameLayout bannerHolder;
    FrameLayout.LayoutParams bannerParams;

    InterstitialAd interstitialAd;

    NativeAd nativeAd;
    LinearLayout nativeInterstitialView;
    AdChoicesView interstitialChoicesView, bannerChoicesView;
    LinearLayout nativeInterstitialChoicesContainer;
    FrameLayout nativeInterstitialHolder;
    FrameLayout.LayoutParams nativeInterstitialParams;

    /**
     * Keyed by the placement string callers pass, not the stripped id sent to the SDK, so each key
     * keeps its own RewardedVideoAd and listener.
     */
    Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();

    private boolean nativeAdPending = false;

    /**
     * Epoch milliseconds of the last showNativeBanner call, or -1 before any show and after
     * destroy.
     */
    long nativeBannerShownAt = -1;
    /**
     * Epoch milliseconds of the last showBanner call that got past its checks, or -1 before any
     * show and after destroy.
     */
    long bannerShownAt = -1;

    /**
     * Set in init and called from every SDK callback, so init has to run before any ad is created
     * or loaded.
     */
    FYAdSDK.AdEventListener listener;

    /**
     * Lazily builds the shared instance; synchronized so two threads calling this at the same time
     * cannot each create one.
     */
    public static synchronized FbAdManager getInstance() {
        if (instance == null) {
            instance = new FbAdManager();
        }
        return instance;
    }

    /**
     * A single worker thread, so delayed reloads run one after another. Interstitial and native
     * interstitial reloads run on this thread itself, while rewarded video reloads post back to
     * the UI thread.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public FbAdManager(){

    }

    /**
     * Starts the Audience Network SDK with the activity and switches its test mode according to
     * FYAdSDK.TEST_MODE.
     */
    public void init(Activity activity, FYAdSDK.AdEventListener listener) {
        this.listener = listener;
        AudienceNetworkAds.isInAdsProcess(activity);
        AudienceNetworkAds.initialize(activity);

        AdInternalSettings.setTestMode(FYAdSDK.TEST_MODE);

    }

    /**
     * One-shot guards so each ad kind is built only once; destroy resets the flags, and
     * bannerLoaded tracks whether the current AdView has delivered an ad.
     */
    boolean nativeBannerRequested = false;
    boolean interstitialRequested= false;
    boolean rewardVideoRequested = false;
    boolean bannerLoaded = false;

    /**
     * Builds the native banner holder, inflated layout and NativeBannerAd once, then requests an
     * ad. The flag is set before loadNativeBanner is called because that method does nothing while
     * the flag is false.
     */
    public void createNativeBanner(final int index) {
        if (nativeBannerRequested)return;
        if (nativeBannerHolder == null) {
            nativeBannerRequested = true;
            nativeBannerHolder = new FrameLayout(FYAdSDK.getInstance().getActivity());
            // A fixed view id, so the holder has an id once it is attached to the activity
            // content.
            nativeBannerHolder.setId(1004);
            nativeBannerParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Full width, content height, placed at whatever gravity FYAdSDK reports as the banner
            // position.
            nativeBannerParams.gravity = FYAdSDK.getInstance().getBannerPosition();
            // Inflated with attachToRoot false, so the layout is not inside the holder yet;
            // showNativeBanner adds it the first time it shows.
            nativeBannerView = (LinearLayout) FYAdSDK.getInstance().getActivity().getLayoutInflater().inflate(R.layout.fb_native_banner_ad_unit, nativeBannerHolder, false);
            nativeBannerChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
            nativeBannerAd = new NativeBannerAd(FYAdSDK.getInstance().getActivity(), FYAdSDK.fbNativeBannerId);
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    SdkLogger.logError(this,"FB Native ad finished downloading all assets.");
                }

                // Load failures go to the listener with the SDK message passed through
                // AdErrorTranslator and an empty placement string.
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    listener.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER, AdErrorTranslator.translate(adError.getErrorMessage()), "");
                    if (adError == AdError.NO_FILL) {
                        createNativeBanner(-1);
                    }
                }

                // Keeps the loaded ad for showNativeBanner's identity check. If FYAdSDK currently
                // has the native banner as its banner platform, the ad is shown at once, which
                // queues a show event. Otherwise only a fill event is queued, so a fill and a show
                // are never logged for the same load.
                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    loadedNativeBannerAd = ad;
                    if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                        showNativeBanner(-1);
                    } else {
                        AdStatEvent event = new AdStatEvent();
                        event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                        event.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
                        event.fill = 1;
                        AdLogReporter.queueAdLog(event);

                    }
                    listener.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER, "");
                }

                // Clicks are only logged and counted with the current ad place; the listener is
                // not told.
                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    SdkLogger.logError(this,"FB Native ad clicked!");
                    AdStatEvent event = new AdStatEvent();
                    event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                    event.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
                    event.adPlace = FYAdSDK.getInstance().getAdPlace();
                    event.click = 1;
                    AdLogReporter.queueAdLog(event);

                }

                // Reports an SDK-logged impression. showNativeBanner also reports one each time it
                // runs, so one display can produce two onImpression calls.
                @Override
                public void onLoggingImpression(Ad ad) {
                    SdkLogger.logError(this,"FB Native ad impression logged!");
                    listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER, "");
                }
            });
            loadNativeBanner(index);
        }

    }

    /**
     * If no AdView exists yet, createBanner builds one and calls back here. For example,
     * loadBanner(3) with no AdView goes to createBanner(3), then back to loadBanner(3), which
     * loads the ad and queues one request event with index 3.
     */
    public void loadBanner(int index) {
        if (bannerAd == null)  {
            createBanner(index);
            return;
        }
        bannerAd.loadAd();
        AdStatEvent event = new AdStatEvent();
        event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        event.adType = FYAdSDK.AdPlatform.FBADS_BANNER.getValue();
        event.request = 1;
        event.index = index;
        AdLogReporter.queueAdLog(event);
    }


    /**
     * Does nothing until createNativeBanner has set nativeBannerRequested, so nativeBannerAd is
     * always non-null when loadAd is reached.
     */
    public void loadNativeBanner(int index) {
        if (!nativeBannerRequested) return;
        nativeBannerAd.loadAd();
        AdStatEvent event1 = new AdStatEvent();
        event1.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        event1.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
        event1.request = 1;
        event1.index = index;
        AdLogReporter.queueAdLog(event1);

    }

    /**
     * Detaches the native banner without destroying the ad, so a later showNativeBanner can put
     * the same loaded ad back.
     */
    public void removeNativeBanner() {
        try {
            if (nativeBannerHolder == null) return;
            FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Cleared even when the holder has no parent, so the next show always goes
                        // through the add path.
                        nativeBannerShown = false;
                        ViewGroup parent = (ViewGroup) nativeBannerHolder.getParent();
                        if (parent != null) {
                            SdkLogger.logError(this,"FB  remove fb native banner");
                            parent.removeView(nativeBannerHolder);
                            // The inflated view is taken out of the holder too. Without this,
                            // showNativeBanner's addView would fail because the view would still
                            // have a parent.
                            nativeBannerHolder.removeView(nativeBannerView);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the loaded native banner. Nothing happens if the ad was never loaded (the ad object
     * differs from loadedNativeBannerAd), if the views were not built, or if FYAdSDK says banners
     * are not to be shown.
     */
    public void showNativeBanner(final int index) {
        if (nativeBannerAd == null || nativeBannerAd != loadedNativeBannerAd || nativeBannerHolder == null || nativeBannerChoicesContainer == null) return;
        if (!FYAdSDK.getInstance().bannerShowing) return;
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The holder and its view are added only on the first show after creation or
                    // removal. Later calls reuse the attached views and only rebind the ad data.
                    if (!nativeBannerShown) {
                        nativeBannerShown = true;
                        FYAdSDK.getInstance().getActivity().addContentView(nativeBannerHolder, nativeBannerParams);

                        nativeBannerHolder.addView(nativeBannerView);
                    }
                    listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER, "");
                    nativeBannerShownAt = System.currentTimeMillis();
                    // Records the native banner as the active banner platform, which the load
                    // callbacks of both banner kinds check before showing.
                    FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue());

                    // Unregister last ad
                    nativeBannerAd.unregisterView();
                    // The AdChoices view is created once and placed first in its container; later
                    // shows keep it.
                    if (bannerChoicesView == null) {
                        bannerChoicesView = new AdChoicesView(FYAdSDK.getInstance().getActivity(), nativeBannerAd, true);
                        if (nativeBannerChoicesContainer != null) {
                            nativeBannerChoicesContainer.addView(bannerChoicesView, 0);
                        }
                    }

                    bindNativeBannerViews(nativeBannerAd, nativeBannerView);
                    // The touch listener only logs which part was pressed. It returns false so the
                    // touch still reaches the SDK's own click handling.
                    nativeBannerAd.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                int id = view.getId();
                                if (id == R.id.native_ad_call_to_action) {
                                    SdkLogger.logError(this,"FB Call to action button clicked");
                                } else if (id == R.id.native_icon_view) {
                                    SdkLogger.logError(this,"FB Main image clicked");
                                } else {
                                    SdkLogger.logError(this,"FB Other ad component clicked");
                                }
                            }
                            return false;
                        }
                    });


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Queued on the calling thread right after posting the UI work, so the show event is
        // logged before the views are actually attached.
        AdStatEvent event = new AdStatEvent();
        event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        event.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
        event.adPlace = FYAdSDK.getInstance().getAdPlace();
        event.show = 1;
        event.index = index;
        AdLogReporter.queueAdLog(event);
    }

    /**
     * Fills the native banner layout from the ad's text fields and registers it with the SDK. Only
     * the call-to-action button is clickable, and the icon view is passed for the SDK to draw the
     * ad icon.
     */
    private void bindNativeBannerViews(NativeBannerAd nativeBannerAd, View adView) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**
     * Creates the InterstitialAd and its listener once, guarded by interstitialRequested, then
     * starts the first load with the given index.
     */
    public void createInterstitial(final int index) {

        if (interstitialRequested)return;
        if (interstitialAd == null) {
            interstitialRequested = true;
            interstitialAd = new InterstitialAd(FYAdSDK.getInstance().getActivity(), FYAdSDK.fbInterstitialId);
            // Set listeners for the Interstitial Ad
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    SdkLogger.logError(this,"FB  interstitialAd onInterstitialDisplayed");
                }

                // Closing an interstitial tells the listener, then schedules a fresh
                // loadInterstitial(-1) fifteen seconds later on the scheduler thread.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL);
                    SdkLogger.logSdkError(this,"15s后重新加载FBInterstitialAd");
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitial(-1);
                        }
                    },15, TimeUnit.SECONDS);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL, AdErrorTranslator.translate(adError.getErrorMessage()), "");
                    if (adError == AdError.NO_FILL) {
                        createInterstitial(-1);
                    }
                }

                // A successful load queues a fill event and tells the listener. Showing is left to
                // an explicit showInterstitial call.
                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    AdStatEvent event = new AdStatEvent();
                    event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                    event.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
                    event.fill = 1;
                    AdLogReporter.queueAdLog(event);
                    listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL, "");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    SdkLogger.logError(this,"FB  interstitialAd onAdClicked");
                    AdStatEvent event = new AdStatEvent();
                    event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                    event.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
                    event.adPlace = FYAdSDK.getInstance().getAdPlace();
                    event.click = 1;
                    AdLogReporter.queueAdLog(event);
                }

                // The SDK's own impression is the only onImpression the interstitial reports;
                // showInterstitial does not report one itself.
                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    SdkLogger.logError(this,"FB  interstitialAd onLoggingImpression");
                    listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL, "");
                }
            });

            loadInterstitial(index);
        }
    }

    /**
     * Needs createInterstitial to have run, because interstitialAd is used directly.
     * CacheFlag.VIDEO asks the SDK to fetch video assets as part of the load.
     */
    public void loadInterstitial(int index) {
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));

        AdStatEvent event = new AdStatEvent();
        event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        event.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
        event.request = 1;
        event.index = index;
        AdLogReporter.queueAdLog(event);
    }

    /**
     * Shows only an ad that is loaded and not invalidated, then records the interstitial platform
     * and queues a show event. Otherwise it only logs the loaded state.
     */
    public void showInterstitial(int index) {
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
            FYAdSDK.getInstance().setInterstitialPlatform(FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue());
            AdStatEvent event = new AdStatEvent();
            event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            event.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
            event.adPlace = FYAdSDK.getInstance().getAdPlace();
            event.show = 1;
            event.index = index;
            AdLogReporter.queueAdLog(event);
        } else {
            SdkLogger.logError(this,"FB  interstitialAd.isAdLoaded() " + interstitialAd.isAdLoaded());
        }
    }


    /**
     * Each call replaces the ad for this placement. Any previous ad for the same key is destroyed
     * first, and a new one is built, given a listener, loaded and stored in the map.
     */
    public void loadRewardVideo(int index, final String placement){
        rewardVideoRequested = true;
        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placement);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        // Removes every "_ext" plus digits from the placement before using it as the SDK id. For
        // example, "abc_ext12" loads "abc", so several map keys can share one SDK placement and
        // still keep separate ad objects.
        rewardedVideoAd = new RewardedVideoAd(FYAdSDK.getInstance().getActivity(), placement.replaceAll("_ext\\d+", ""));
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            // Watching to the end grants a reward of 1 and queues a showOver event with the
            // current ad place.
            @Override
            public void onRewardedVideoCompleted() {
                // The Rewarded Video ad was watched to the end
                listener.onReward(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, 1);
                AdStatEvent event = new AdStatEvent();
                event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                event.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                event.adPlace = FYAdSDK.getInstance().getAdPlace();
                event.showOver = 1;
                AdLogReporter.queueAdLog(event);
            }


            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, placement);
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO);

                // The replacement load waits FYAdSDK's fbLoadInterval in seconds, then runs on the
                // UI thread instead of the scheduler thread, because loadRewardVideo builds a new
                // SDK ad object.
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadRewardVideo(-1, placement);
                            }
                        });
                    }
                },FYAdSDK.getInstance().fbLoadInterval, TimeUnit.SECONDS);

            }

            // If FYAdSDK has this platform recorded as the current reward video source, an
            // impression and a close are sent right after the error, so a caller waiting on a
            // shown video gets its end-of-video callbacks. A no-fill error starts a new load at
            // once, with no delay.
            @Override
            public void onError(Ad ad, AdError adError) {
                // The Rewarded Video ad failed to load
                listener.onError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, AdErrorTranslator.translate(adError.getErrorMessage()), placement);
                if (FYAdSDK.getInstance().getRewardVideoPlatform() == FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                    listener.onImpression(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, placement);
                    listener.onClose(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO);
                }
                if (adError == AdError.NO_FILL) {
                    loadRewardVideo(-1, placement);
                }
            }

            // Loaded reward videos are not shown automatically; callers use showRewardVideo with
            // the same placement.
            @Override
            public void onAdLoaded(Ad ad) {
                // The Rewarded Video ad was loaded successfully
                listener.onLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, placement);
                AdStatEvent event = new AdStatEvent();
                event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                event.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                event.fill = 1;
                AdLogReporter.queueAdLog(event);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // The Rewarded Video ad was clicked from within the SDK
                AdStatEvent event = new AdStatEvent();
                event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                event.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                event.adPlace = FYAdSDK.getInstance().getAdPlace();
                event.click = 1;
                AdLogReporter.queueAdLog(event);
            }


        });
        rewardedVideoAd.loadAd();
        rewardedVideoAd.setRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD"));
        // Stored after loadAd is called, under the unstripped placement, which is the key
        // showRewardVideo and destroy use.
        rewardedVideoAds.put(placement, rewardedVideoAd);
        AdStatEvent event = new AdStatEvent();
        event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        event.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
        event.request = 1;
        event.index = index;
        AdLogReporter.queueAdLog(event);

    }

    /**
     * Looks up the ad by the same placement key that loadRewardVideo used. It shows the ad only if
     * it is loaded and not invalidated.
     */
    public void showRewardVideo(int index, String placement) {
        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placement);
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
            try{
                // The platform is recorded before show, so an onError raised while showing already
                // sees it and sends the impression and close callbacks.
                FYAdSDK.getInstance().setRewardVideoPlatform(FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue());
                rewardedVideoAd.show();
                AdStatEvent event = new AdStatEvent();
                event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                event.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                event.adPlace = FYAdSDK.getInstance().getAdPlace();
                event.show = 1;
                event.index = index;
                AdLogReporter.queueAdLog(event);

            }catch (Exception e){
                e.printStackTrace();
                loadRewardVideo(-1, placement);
            }
        } else {
            SdkLogger.logError(this,"FB  rewardedVideoAd.isAdLoaded() " + (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) + " " + placement);
            // When nothing can be shown, a request event without an index is queued instead of a
            // show event.
            AdStatEvent event = new AdStatEvent();
            event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            event.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
            event.request = 1;
            AdLogReporter.queueAdLog(event);
        }
    }

    /**
     * Rebuilds the whole native interstitial on every call: a new white full-screen holder, a
     * freshly inflated layout already inside it, and a new NativeAd after destroying the previous
     * one. A holder still on screen is not removed here.
     */
    public void loadNativeInterstitial(final int index) {
        nativeInterstitialEnabled = true;
        nativeInterstitialHolder = new FrameLayout(FYAdSDK.getInstance().getActivity());
        nativeInterstitialHolder.setBackgroundColor(Color.WHITE);
        nativeInterstitialView = (LinearLayout) FYAdSDK.getInstance().getActivity().getLayoutInflater().inflate(R.layout.fb_native_ad_unit, nativeInterstitialHolder, false);
        nativeInterstitialHolder.addView(nativeInterstitialView);
        nativeInterstitialChoicesContainer = nativeInterstitialView.findViewById(R.id.ad_choices_container);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(FYAdSDK.getInstance().getActivity(), FYAdSDK.fbNativeInterstitialId);
        nativeAd.setAdListener(new NativeAdListener() {
            // The listener is told the ad is loaded only after all media has downloaded, not in
            // onAdLoaded, so showNativeInterstitial is not called before the media is ready.
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                listener.onLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL, "");
                AdStatEvent event = new AdStatEvent();
                event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                event.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
                event.fill = 1;
                AdLogReporter.queueAdLog(event);


            }

            // A no-fill error rebuilds the views and requests again at once, with no delay.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                listener.onError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL, AdErrorTranslator.translate(adError.getErrorMessage()), "");
                if (adError == AdError.NO_FILL) {
                    loadNativeInterstitial(-1);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                SdkLogger.logError(this,"FB NativeInterstitial ad clicked!");
                AdStatEvent event = new AdStatEvent();
                event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                event.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
                event.click = 1;
                AdLogReporter.queueAdLog(event);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                SdkLogger.logError(this,"FB NativeInterstitial ad impression logged!");
                listener.onImpression(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL, "");
            }
        });

        // Request an ad
        nativeAd.loadAd();
        AdStatEvent event = new AdStatEvent();
        event.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        event.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
        event.request = 1;
        event.index = index;
        AdLogReporter.queueAdLog(event);


    }
    /**
     * Needs loadNativeInterstitial to have run, since nativeAd, the inflated view and the holder
     * are used directly. It rebinds the ad, adds the holder over the activity content and queues a
     * show event.
     */
    public void showNativeInterstitial(final int index) {
        // Unregister last ad
        nativeAd.unregisterView();

        Button closeBtn = nativeInterstitialView.findViewById(R.id.fb_native_interstitial_close_btn);
        // The close button removes the holder, tells the listener, and schedules
        // loadNativeInterstitial(-1) fifteen seconds later on the scheduler thread.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkLogger.logError(this,"FB native_interstitial_close_btn click");
                FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ViewGroup vg = (ViewGroup) nativeInterstitialHolder.getParent();
                            vg.removeView(nativeInterstitialHolder);
                            listener.onClose(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL);
                            SdkLogger.logSdkError(this,"15s后重新加载FBNativeInterstitialAd");
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    loadNativeInterstitial(-1);
                                }
                            },15, TimeUnit.SECONDS);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        // A new AdChoices view is made on each show. The container is emptied first, so repeated
        // shows do not stack several of them.
        interstitialChoicesView = new AdChoicesView(FYAdSDK.getInstance().getActivity(), nativeAd, true);
        nativeInterstitialChoicesContainer.removeAllViews();
        nativeInterstitialChoicesContainer.addView(interstitialChoicesView, 0);
        SdkLogger.logError(this,"adChoicesContainer " + nativeInterstitialChoicesContainer + " " + interstitialChoicesView);

        // Create native UI using the ad metadata.
        bindNativeAdViews(nativeAd, nativeInterstitialView, FYAdSDK.getInstance().getActivity());
        // Only logs which part was pressed; returning false leaves click handling to the SDK.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int id = view.getId();
                    if (id == R.id.native_ad_call_to_action) {
                        SdkLogger.logError(this,"Call to action button clicked");
                    } else if (id == R.id.native_ad_media) {
                        SdkLogger.logError(this,"Main image clicked");
                    } else {
                        SdkLogger.logError(this,"Other ad component clicked");
                    }
                }
                return false;
            }
        });

        // Fills the whole screen; the white holder background covers the content underneath.
        nativeInterstitialParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        nativeInterstitialParams.gravity = Gravity.CENTER_VERTICAL;

        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The holder is detached from any earlier parent before being added. A view that
                // already has a parent cannot be added again.
                ViewGroup vg = (ViewGroup) nativeInterstitialHolder.getParent();
                if (vg != null) {
                    vg.removeView(nativeInterstitialHolder);
                }
                FYAdSDK.getInstance().getActivity().addContentView(nativeInterstitialHolder, nativeInterstitialParams);
                SdkLogger.logError(this,"addContentView " + nativeInterstitialHolder + " "  + nativeInterstitialParams);
            }
        });
        AdStatEvent event1 = new AdStatEvent();
        event1.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        event1.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
        event1.show = 1;
        event1.index = index;
        AdLogReporter.queueAdLog(event1);


    }

    /**
     * Fills a native ad layout with the ad's title, body, social context, sponsored label and call
     * to action. It registers icon, media and call-to-action as clickable and tags each component
     * view for the SDK.
     */
    public static void bindNativeAdViews(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        // The media listener only logs playback and fullscreen changes; volume changes are
        // ignored.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onPause(MediaView mediaView) {
                SdkLogger.logError(this,"MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                SdkLogger.logError(this,"MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                SdkLogger.logError(this,"MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                SdkLogger.logError(this,"MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                SdkLogger.logError(this,"MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                SdkLogger.logError(this,"MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                SdkLogger.logError(this,"MediaViewEvent: Completed");
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
            }
        });
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);


        // Tag the main ad components to their views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Each call builds a new 50dp-high AdView and a new holder, resets bannerLoaded, attaches the
     * listener and then requests an ad. Because bannerAd is now non-null, loadBanner goes straight
     * to loading.
     */
    public void createBanner(int index){
        bannerLoaded = false;
        bannerAd = new AdView(FYAdSDK.getInstance().getActivity(), FYAdSDK.fbBannerId, AdSize.BANNER_HEIGHT_50);
        bannerHolder = new FrameLayout(FYAdSDK.getInstance().getActivity());
        bannerParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        bannerParams.gravity = FYAdSDK.getInstance().getBannerPosition();
        bannerHolder.addView(bannerAd);
        // Set an AdListener for the AdView
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                listener.onError(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, AdErrorTranslator.translate(adError.getErrorMessage()), "");
                // A no-fill error replaces the AdView and holder with new ones and requests again
                // at once.
                if (adError == AdError.NO_FILL) {
                    createBanner(-1);
                }
            }

            // bannerLoaded lets showBanner proceed. The banner shows right away only if FYAdSDK
            // already has this platform as its banner platform; otherwise it waits for an explicit
            // showBanner.
            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                bannerLoaded = true;

                listener.onLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, "");
                if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.FBADS_BANNER.getValue()) {
                    showBanner(-1);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, "");

            }
        });

        // Request an ad
        loadBanner(index);
    }

    /**
     * Shows only a loaded, valid AdView, and only while FYAdSDK's bannerShowing is set. Showing
     * again moves the holder to the end of the content rather than adding it twice.
     */
    public void showBanner(final int index) {
        if (bannerAd == null || bannerAd.isAdInvalidated() || !bannerLoaded) return;

        if (!FYAdSDK.getInstance().bannerShowing) return;
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup vg = (ViewGroup) bannerHolder.getParent();
                if (vg != null) {
                    vg.removeView(bannerHolder);
                }
                FYAdSDK.getInstance().getActivity().addContentView(bannerHolder, bannerParams);
                // The banner platform is recorded inside the UI task, so it changes only after the
                // holder is attached.
                FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.FBADS_BANNER.getValue());

            }
        });
        // The impression and timestamp are recorded on the calling thread, before the posted UI
        // task runs.
        listener.onImpression(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, "");
        bannerShownAt = System.currentTimeMillis();
        AdStatEvent event2 = new AdStatEvent();
        event2.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        event2.adType = FYAdSDK.AdPlatform.FBADS_BANNER.getValue();
        event2.adPlace = FYAdSDK.getInstance().getAdPlace();
        event2.show = 1;
        event2.index = index;
        AdLogReporter.queueAdLog(event2);
    }

    /**
     * Only detaches the holder. The AdView and bannerLoaded stay as they are, so showBanner can
     * put the same banner back without a new request.
     */
    public void removeBanner() {
        if (bannerHolder == null) return;
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup vg = (ViewGroup) bannerHolder.getParent();
                    if (vg != null) {
                        vg.removeView(bannerHolder);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Returns -1 if the native banner has not been shown since creation or the last destroy.
     */
    public long getNativeBannerShownAt(){
        return nativeBannerShownAt;
    }

    public long getBannerShownAt(){
        return bannerShownAt;
    }

    /**
     * Destroys each SDK ad object on the UI thread, including every stored rewarded video. The
     * request flags and timestamps are reset right away on the calling thread, before that UI task
     * runs.
     */
    public void destroy(){
        FYAdSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (nativeBannerAd != null) nativeBannerAd.destroy();
                    if (loadedNativeBannerAd != null) loadedNativeBannerAd.destroy();
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                    }
                    if (rewardedVideoAds != null) {
                        for (String placement : rewardedVideoAds.keySet()) {
                            RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placement);
                            if (rewardedVideoAd != null) {
                                rewardedVideoAd.destroy();
                            }
                        }
                    }
                    if (nativeAd != null) nativeAd.destroy();
                    if (bannerAd != null)bannerAd.destroy();
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Clearing these lets the create methods get past their first guard again.
        interstitialRequested = false;
        nativeBannerRequested = false;
        rewardVideoRequested = false;
        nativeAdPending = false;

        nativeBannerShownAt = -1;
        bannerShownAt = -1;

    }
}
