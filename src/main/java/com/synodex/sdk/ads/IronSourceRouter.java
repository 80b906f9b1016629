/*
 * Forwards every ad call either to the mediation adapter or to the demand-only adapter, choosing
 * on each call by FYAdSDK's ironSourceUseDefault flag. getInstance also creates the chosen
 * adapter's singleton, which starts that adapter's readiness poll. The flag must keep one value
 * from init onward, because each adapter holds its own callback, set only through its own init.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSourceBannerLayout;

public class IronSourceRouter
{

    static long        lastAdTime = -1;
    static IronSourceRouter instance;
    static boolean         enabled    = true;
    IronSourceBannerLayout bannerLayout = null;
    long lastTime = -1;

    /**
     * Synchronized, so only one router is built; only the adapter selected at that moment is
     * created here, and the other is created lazily if a later call selects it.
     */
    public static synchronized IronSourceRouter getInstance()
    {
        if (instance == null){
            instance = new IronSourceRouter();
            // Because the first argument is a string, the log tag reads
            // "[AdSdkLog|AdSdkLog|getInstance]".
            SdkLogger.logError("AdSdkLog", "isIronSrcMediation " + FYAdSDK.getInstance().ironSourceUseDefault);
            if(FYAdSDK.getInstance().ironSourceUseDefault) {
                IronSourceAdapter.getInstance();
            } else {
                IronSourceDemandOnlyAdapter.getInstance();
            }
        }
        return instance;
    }

    public void init(final Activity activity, FYAdSDK.AdEventListener callback)
    {
        // Only the selected adapter receives the activity and callback; the other keeps no
        // callback.
        if(FYAdSDK.getInstance().ironSourceUseDefault) {
            IronSourceAdapter.getInstance().init(activity,callback);
        } else {
            IronSourceDemandOnlyAdapter.getInstance().init(activity,callback);
        }
    }

    /**
     * The cache strategy reaches the adapter as the index recorded in the first request stat.
     */
    public void setupInterstitial(final int interstitialCacheStrategy)
    {
        if(FYAdSDK.getInstance().ironSourceUseDefault) {
            IronSourceAdapter.getInstance().setupInterstitial(interstitialCacheStrategy);
        } else {
            IronSourceDemandOnlyAdapter.getInstance().setupInterstitial(interstitialCacheStrategy);
        }
    }

    public void showInterstitial(int interstitialId)
    {
        if(FYAdSDK.getInstance().ironSourceUseDefault) {
            IronSourceAdapter.getInstance().showInterstitial(interstitialId);
        } else {
            IronSourceDemandOnlyAdapter.getInstance().showInterstitial(interstitialId);
        }
    }

    public void setupRewardedVideo(final int adCacheStrategy, final String placement)
    {
        if(FYAdSDK.getInstance().ironSourceUseDefault) {
            IronSourceAdapter.getInstance().setupRewardedVideo(adCacheStrategy,placement);
        } else {
            IronSourceDemandOnlyAdapter.getInstance().setupRewardedVideo(adCacheStrategy,placement);
        }
    }

    /**
     * The placement goes through unchanged; only the demand-only adapter uses it to pick what to
     * show.
     */
    public void showRewardedVideo(int position, String placement)
    {
        if(FYAdSDK.getInstance().ironSourceUseDefault) {
            IronSourceAdapter.getInstance().showRewardedVideo(position,placement);
        } else {
            IronSourceDemandOnlyAdapter.getInstance().showRewardedVideo(position,placement);
        }
    }


    public void onPause(Activity activity)
    {
        if(FYAdSDK.getInstance().ironSourceUseDefault) {
            IronSourceAdapter.getInstance().onPause(activity);
        } else {
            IronSourceDemandOnlyAdapter.getInstance().onPause(activity);
        }
    }

    public void onResume(Activity activity)
    {
        if(FYAdSDK.getInstance().ironSourceUseDefault) {
            IronSourceAdapter.getInstance().onResume(activity);
        } else {
            IronSourceDemandOnlyAdapter.getInstance().onResume(activity);
        }
    }
}
