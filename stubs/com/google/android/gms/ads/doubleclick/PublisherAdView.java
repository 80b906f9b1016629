// Stand-in for Google Mobile Ads (com.google.android.gms.ads.doubleclick): only what AdManager calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** An Ad Manager banner: the stand-in AdView (loadAd takes the PublisherAdRequest, an AdRequest here). */
public class PublisherAdView extends AdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes != null && adSizes.length > 0) {
            setAdSize(adSizes[0]);
        }
    }
}
