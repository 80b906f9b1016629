// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only what the managers call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAd answers on the main thread (fails for an empty ad unit id); show reports opened,
 * impression, then closed, and uses the ad up.
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading = false;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        final String unitId = adUnitId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = unitId != null && !unitId.isEmpty();
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Nothing is shown: the callbacks follow at once, while the real ad shows full screen and
     * reports closed when the user dismisses it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final AdListener listener = adListener;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdImpression();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        // Null even after a load; the real ad names the adapter that filled it.
        return null;
    }
}
