// Stand-in for the AppLovin SDK (com.applovin): only what AppLovinAdManager calls.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    // Shows the ad, then the user closes it.
    public void showAndRender(final AppLovinAd ad) {
        // This stub draws nothing and closes at once; the real SDK shows the ad until the user
        // closes it.
        final AppLovinAdDisplayListener listener = displayListener;
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adHidden(ad);
            }
        });
    }
}
