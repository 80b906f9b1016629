// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what FbAdManager calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What NativeAd and NativeBannerAd share: a load answers onMediaDownloaded then onAdLoaded;
 * registering the views keeps them and logs the impression once per load.
 */
public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            // Only the real SDK's reporting reads these tags.
        }
    }

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;
    private boolean loaded;
    private boolean impressionLogged;
    private View.OnTouchListener touchListener;
    View adView;
    AdIconView iconView;
    final List<View> clickableViews = new ArrayList<>();

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = false;
        // Any non-empty placement id loads at once without a network request here, unlike the real
        // SDK, which fetches an ad.
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onError(this, AdError.EMPTY_PLACEMENT_ID);
                return;
            }
            loaded = true;
            impressionLogged = false;
            if (listener != null) {
                listener.onMediaDownloaded(this);
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * These getters return fixed text in this stub; the real SDK returns the loaded ad's own
     * assets.
     */
    public String getAdvertiserName() {
        return "Test Advertiser";
    }

    public String getAdSocialContext() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "This is a test ad.";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** Applies to the registered clickable views, now and later. */
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View v : clickableViews) v.setOnTouchListener(touchListener);
    }

    void register(View adView, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        this.adView = adView;
        this.iconView = iconView;
        this.clickableViews.addAll(clickableViews);
        for (View v : this.clickableViews) v.setOnTouchListener(touchListener);
        if (loaded && !impressionLogged) {
            impressionLogged = true;
            handler.post(() -> {
                if (listener != null) listener.onLoggingImpression(this);
            });
        }
    }

    public void unregisterView() {
        for (View v : clickableViews) v.setOnTouchListener(null);
        clickableViews.clear();
        adView = null;
        iconView = null;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        unregisterView();
    }
}
