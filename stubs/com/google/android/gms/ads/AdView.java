// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only what the managers call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner: a real view. loadAd answers on the main thread (fails for an empty ad unit id);
 * a click on the loaded view reaches the listener as the ad's click.
 */
public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading = false;
    private boolean loaded = false;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            }
        });
    }

    // the stand-in draws nothing, so the size is not used
    public void setAdSize(AdSize adSize) {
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
                if (unitId == null || unitId.isEmpty()) {
                    loaded = false;
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        loading = false;
        loaded = false;
    }
}
