// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what FbAdManager calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner: a real view; its impression is logged once per load, when it is loaded and attached to a window. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        loaded = false;
        handler.post(() -> {
            // This stub fetches nothing: any non-empty placement id loads at once and the view
            // stays empty. The real SDK requests an ad and can fail for other reasons.
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onError(this, AdError.EMPTY_PLACEMENT_ID);
                return;
            }
            loaded = true;
            impressionLogged = false;
            if (listener != null) listener.onAdLoaded(this);
            logImpressionIfShown();
        });
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpressionIfShown();
    }

    private void logImpressionIfShown() {
        if (!loaded || impressionLogged || !isAttachedToWindow()) return;
        impressionLogged = true;
        handler.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
    }
}
