// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats): only what AdMobAdManager calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The root of a native ad layout: setNativeAd makes the registered asset views the ad's clickable parts. */
public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final UnifiedNativeAd nativeAd) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.performClick();
            }
        };
        for (View view : new View[]{headlineView, bodyView, callToActionView, mediaView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }
}
