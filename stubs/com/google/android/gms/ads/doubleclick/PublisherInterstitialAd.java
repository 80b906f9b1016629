// Stand-in for Google Mobile Ads (com.google.android.gms.ads.doubleclick): only what AdManager calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/** An Ad Manager interstitial: the stand-in InterstitialAd (loadAd takes the PublisherAdRequest, an AdRequest here). */
public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
