// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats): only what AdMobAdManager calls.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/** A loaded native ad, made by AdLoader; a click on one of its views reaches the AdLoader's listener. */
public class UnifiedNativeAd {
    private AdListener adListener;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "A native test ad";
    }

    public String getCallToAction() {
        return "Install";
    }

    public void destroy() {
        adListener = null;
    }

    void performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
